/*
 * Reads items[index], so an out-of-range index throws, then returns null.
 */
package air3.air3xctaddon.Export

class TddTaskItemLookup(private val items: ArrayList<TddTask>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
