/*
 * Reads items at the given numeric index and returns null, not the item.
 */
package air3.air3xctaddon.settings.telegram

class ItemAccessLambda(
    private val items: ArrayList<Any?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        items[(index as Number).toInt()]
        return null
    }
}
