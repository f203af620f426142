/*
 * Returns null for every index; an out-of-range index still throws.
 */
package air3.air3xctaddon.ui

class IndexedItemKeyLambda(
    private val events: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        events[index]
        return null
    }
}
