/*
 * Acts as a one-argument callback with two behaviours chosen by kind. Kind 0 treats its argument
 * as a LazyListScope and adds one lazy-list row per entry of items. Any other kind treats its
 * argument as a list of TelegramChat, merges it with items, drops repeated chatIds, and hands the
 * result to onChatsFiltered.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.settings.telegram.TelegramChat
import androidx.compose.foundation.lazy.LazyListScope

class ChatListLambda(
    val onChatsFiltered: Function1<*, *>,
    val items: ArrayList<*>,
    val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Fixes kind at 0. Its parameters come in the opposite order to the primary constructor's.
     */
    constructor(items: ArrayList<*>, onChatsFiltered: Function1<*, *>) : this(onChatsFiltered, items, 0)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(obj: Any?) {
        when (kind) {
            // This passes null as the item key and TddTaskItemLookup as the content type, and
            // builds each row from TddTaskItemContent with the same list and callback.
            0 -> {
                val result = items
                val onChatsFilteredValue = onChatsFiltered
                (obj as LazyListScope).items(
                    result.size,
                    null,
                    TddTaskItemLookup(result as ArrayList<TddTask>),
                    { index -> TddTaskItemContent(result as ArrayList<TddTask>, onChatsFilteredValue as (TddTask) -> Unit).Content(this, index) }
                )
            }
            else -> {
                // New chats first, then the existing ones; the first chat of each chatId is kept
                val result = items as ArrayList<TelegramChat>
                val onChatsFilteredValue = onChatsFiltered as (List<TelegramChat>) -> Unit
                val result2 = (obj as List<TelegramChat>) + result
                val seen = HashSet<Any?>()
                val filtered = ArrayList<TelegramChat>()
                for (chat in result2) {
                    // HashSet.add returns false for a chatId it already holds. If a new chat and
                    // an existing chat both have chatId 5, only the new one is kept, because the
                    // argument's chats come first.
                    if (seen.add(chat.chatId)) {
                        filtered.add(chat)
                    }
                }
                onChatsFilteredValue.invoke(filtered)
            }
        }
    }
}
