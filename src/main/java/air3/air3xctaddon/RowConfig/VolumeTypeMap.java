/*
 * Holds a lookup array for switching on VolumeType values, built once when the class loads.
 */
package air3.air3xctaddon.RowConfig;

import air3.air3xctaddon.sound.VolumeType;

public abstract class VolumeTypeMap {
    public static final int[] $SwitchMap$air3$air3xctaddon$sound$VolumeType;

    // Maps VolumeType ordinals to switch case labels
    static {
        // The array has one slot per VolumeType constant. Ordinals 0, 1 and 2 become 1, 2 and 3,
        // and any later ordinal stays 0; for example, ordinal 1 maps to 2.
        int[] map = new int[VolumeType.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$air3$air3xctaddon$sound$VolumeType = map;
    }
}
