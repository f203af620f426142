/*
 * Declares a singleton subclass of VolumeOption that adds no members and is reached only through
 * the shared instance field.
 */
package air3.air3xctaddon.sound;

public final class MaximumVolumeOption extends VolumeOption {
    public static final MaximumVolumeOption instance = new MaximumVolumeOption();
}
