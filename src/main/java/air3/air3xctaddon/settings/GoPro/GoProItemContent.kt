/*
 * Looks up discoveredGoPros at the numeric index given, throwing when it is out of range, and
 * always returns null.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.gopro.GoProDevice

class GoProItemContent(
    private val discoveredGoPros: MutableList<GoProDevice?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        index as Number
        discoveredGoPros[index.toInt()]
        return null
    }
}
