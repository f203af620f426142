/*
 * Returns null for every index, after indexing the section names list.
 */
package air3.air3xctaddon.ui

class ItemAtLambda(
    private val sectionNames: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        sectionNames[index]
        return null
    }
}
