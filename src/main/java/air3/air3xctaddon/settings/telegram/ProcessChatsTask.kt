/*
 * Merges freshly fetched chats with the cached ones and keeps one entry per chat ID. It drops
 * groups the user is not a member of, saves what remains, then publishes that list sorted on the
 * main thread.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "TelegramChatManager"

class ProcessChatsTask(
    private val chats: List<TelegramChat>,
    private val onResult: (List<TelegramChat>) -> Unit
) {
    suspend operator fun invoke() {
        // Fresh chats come first, so distinctBy keeps the fresh copy when an ID repeats.
        val allChats = chats + SettingsRepository.getCachedChats()
        val uniqueChats = allChats
            .distinctBy { it.chatId }
            .filter { chat -> chat.isUserMember || !chat.isGroup }
        Log.d(TAG, "Saving ${uniqueChats.size} chats to repository")
        SettingsRepository.saveChats(uniqueChats)
        withContext(Dispatchers.Main) {
            ProcessChatsPublish(onResult, uniqueChats)()
        }
    }
}
