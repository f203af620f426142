/*
 * Collects the outcome of validating cached Telegram chats one at a time and, once every expected
 * validation has reported back, emits the merged chat list. Each call records a chat that both bot
 * and user belong to and bumps a counter held in a Ref. The call that brings the counter up to the
 * number of chats to validate either fetches the next page of updates or hands the result to
 * onResult.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class CachedChatValidationHandler(
    private val chat: TelegramChat,
    private val fetcher: TelegramChatManager,
    private val validChats: ArrayList<TelegramChat>,
    private val chatsToValidate: ArrayList<TelegramChat>,
    private val cachedChats: ArrayList<TelegramChat>,
    private val pendingCount: Ref.IntRef,
    private val offset: Ref.IntRef,
    private val updates: JSONArray,
    private val onError: (String) -> Unit,
    private val onResult: (List<TelegramChat>) -> Unit,
    private val forceRefresh: Boolean
) : (Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(isBotMember: Boolean, isBotActive: Boolean, isUserMember: Boolean) {
        Log.d(
            "TelegramChatManager",
            "Validated cached chat ${chat.title} (${chat.chatId}): isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember"
        )
        // isBotActive is stored on the copy but does not decide inclusion; only bot and user
        // membership do.
        if (isBotMember && isUserMember) {
            validChats.add(
                chat.copy(
                    isBotMember = isBotMember,
                    isBotActive = isBotActive,
                    isUserMember = isUserMember
                )
            )
        }
        // The counter lives in an IntRef, so calls on any handler holding the same Ref advance one
        // total; with 3 chats to validate, the third call moves it to 3 and finalizes.
        pendingCount.element++
        if (pendingCount.element == chatsToValidate.size) {
            // distinctBy keeps the first entry per chatId, so a freshly validated copy from
            // validChats wins over a cached entry with the same id.
            val allChats =
                (validChats + cachedChats).distinctBy { it.chatId }
            Log.d(
                "TelegramChatManager",
                "Validated ${validChats.size} cached chats, total chats: ${allChats.size}"
            )
            // A batch of exactly 1000 updates is taken to mean more remain, so the next fetch
            // starts just past the stored offset and its chats are merged with these, again
            // deduplicated by chatId.
            if (updates.length() == 1000) {
                Log.d(
                    "TelegramChatManager",
                    "More updates available, fetching with offset ${offset.element + 1}"
                )
                fetcher.fetchChatUpdates(
                    offset.element + 1,
                    { newChats -> onResult((allChats + newChats).distinctBy { it.chatId }) },
                    onError,
                    forceRefresh
                )
            } else {
                val groupCount = allChats.count { it.isGroup }
                val privateCount = allChats.count { !it.isGroup }
                Log.d(
                    "TelegramChatManager",
                    "Finished fetching chats, total: ${allChats.size} (groups: $groupCount, private: $privateCount)"
                )
                onResult(allChats)
            }
        }
    }
}
