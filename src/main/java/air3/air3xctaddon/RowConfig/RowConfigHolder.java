/*
 * An empty abstract class with no members, so it can't be instantiated.
 */
package air3.air3xctaddon.RowConfig;

public abstract class RowConfigHolder {
}
