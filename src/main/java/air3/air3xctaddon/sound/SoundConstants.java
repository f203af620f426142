/*
 * Declares a final class with an empty body and no members.
 */
package air3.air3xctaddon.sound;

public final class SoundConstants {
}
