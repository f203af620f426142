/*
 * Returns null for every index after indexing the list items.
 */
package air3.air3xctaddon.ui

class StyledEventItemAtLambda(
    private val listItems: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        listItems[index]
        return null
    }
}
