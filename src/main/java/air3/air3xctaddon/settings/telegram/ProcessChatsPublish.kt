/*
 * Sorts the chats with ChatTitleComparator(2) and passes the sorted list to the callback.
 */
package air3.air3xctaddon.settings.telegram

class ProcessChatsPublish(
    private val onResult: (List<TelegramChat>) -> Unit,
    private val chats: List<TelegramChat>
) {
    operator fun invoke() {
        val sorted = chats.sortedWith(ChatTitleComparator(2))
        onResult(sorted)
    }
}
