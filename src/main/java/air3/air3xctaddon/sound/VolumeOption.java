/*
 * Declares an abstract base type with no members, which the two singleton volume options in this
 * package extend.
 */
package air3.air3xctaddon.sound;

public abstract class VolumeOption {
}
