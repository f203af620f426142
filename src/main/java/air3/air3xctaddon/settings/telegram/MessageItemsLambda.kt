/*
 * Looks up the message at the given index, which throws on a standard list when out of range, then
 * returns null.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message

class MessageItemsLambda(private val messages: List<Message>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        messages[index]
        return null
    }
}
