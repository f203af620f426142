/*
 * Static lookup tables, built once when the class loads, that map enum positions to switch case
 * numbers; positions given no case keep 0.
 */
package air3.air3xctaddon.instantlift.audio;

public abstract class VarioSwitchMaps {
    public static final int[] $SwitchMap$air3$air3xctaddon$instantlift$audio$VarioAudioLogic$SequenceType;

    static {
        // The table is sized from SequenceType.values(), so every position has a slot; positions 1
        // to 3 map to cases 1 to 3, and position 0 maps to case 4.
        int[] sequenceTypes = new int[VarioAudioLogic.SequenceType.values().length];
        // Each store sits in its own try, so a NoSuchFieldError from one entry leaves the other
        // entries filled.
        try {
            sequenceTypes[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sequenceTypes[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sequenceTypes[3] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sequenceTypes[0] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$air3$air3xctaddon$instantlift$audio$VarioAudioLogic$SequenceType = sequenceTypes;
        // For VarioSoundType, positions 0 to 5 map to cases 1 to 6.
        int[] soundTypes = new int[VarioSoundType.values().length];
        try {
            soundTypes[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            soundTypes[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            soundTypes[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            soundTypes[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            soundTypes[4] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            soundTypes[5] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
