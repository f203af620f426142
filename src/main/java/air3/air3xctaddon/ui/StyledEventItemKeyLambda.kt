/*
 * Ignores the index and returns null for every item.
 */
package air3.air3xctaddon.ui

class StyledEventItemKeyLambda : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = null
}
