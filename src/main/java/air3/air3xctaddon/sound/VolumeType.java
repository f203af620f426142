/*
 * Lists three volume kinds as constants, where ordinal order follows declaration: MAXIMUM, SYSTEM,
 * PERCENTAGE.
 */
package air3.air3xctaddon.sound;

public enum VolumeType {
    MAXIMUM,
    SYSTEM,
    PERCENTAGE
}
