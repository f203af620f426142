/*
 * Declares three constants, RISING, FALLING and FLAT, with no fields or behaviour.
 */
package air3.air3xctaddon.instantlift.audio;

public enum ModulationType {
    RISING,
    FALLING,
    FLAT
}
