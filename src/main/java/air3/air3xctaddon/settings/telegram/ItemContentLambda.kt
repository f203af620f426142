/*
 * Converts a numeric index to Int, fetches that entry from items and returns whatever itemContent
 * yields for it.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.AppLambdas

class ItemContentLambda(
    private val itemContent: AppLambdas,
    private val items: ArrayList<Any?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val indexInt = (index as Number).toInt()
        val chat = items[indexInt]
        return itemContent.invoke(chat)
    }
}
