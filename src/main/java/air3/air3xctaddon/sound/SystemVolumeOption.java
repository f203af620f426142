/*
 * Declares a singleton subclass of VolumeOption with no members of its own, reached through the
 * instance field.
 */
package air3.air3xctaddon.sound;

public final class SystemVolumeOption extends VolumeOption {
    public static final SystemVolumeOption instance = new SystemVolumeOption();
}
