/*
 * Returns null for each valid index; reading the item first makes a bad index throw.
 */
package air3.air3xctaddon.settings.exporttracklog

class ItemsContentTypeAtIndex(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
