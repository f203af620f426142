/*
 * Reloads the chat list for an existing dialog state and reports through two callbacks:
 * onStateChanged receives the new state and onChatsUpdated receives the list. Offline, cached
 * chats are used if there are any, and both callbacks fire. If the cache is empty, only an error
 * state is sent. Online, the cache is cleared and chats are fetched fresh by bot username.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log

/**
 * Every state sent is a copy of the dialogState argument, not a live holder, so changes made
 * elsewhere while the fetch runs are not reflected in the copy.
 */
fun refreshChats1(context: Context, chatManager: TelegramChatManager, dialogState: TelegramDialogState, onChatsUpdated: (List<TelegramChat>) -> Unit, onStateChanged: (TelegramDialogState) -> Unit) {
    // Проверка доступности сети
    if (!isNetworkAvailable(context)) {
        Log.w("TelegramCommonDialogUtils", "No internet connection during refresh")
        val cachedChats = SettingsRepository.getCachedChats()
        if (cachedChats.isNotEmpty()) {
            Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
            onStateChanged(
                dialogState.copy(
                    chats = cachedChats,
                    chatError = context.getString(R.string.offline_mode_using_cached_chats),
                    isCheckingBot = false,
                    isLoadingChats = false
                )
            )
            onChatsUpdated(cachedChats)
        } else {
            // With no cache, onChatsUpdated is not called and the state's chats are left as they
            // were.
            onStateChanged(
                dialogState.copy(
                    isCheckingBot = false,
                    chatError = context.getString(R.string.no_internet_connection),
                    isLoadingChats = false
                )
            )
        }
        return
    }

    SettingsRepository.clearCachedChats()
    Log.d("TelegramCommonDialogUtils", "Cleared cached chats for full refresh")
    // On success, the selection survives only if the new list holds the same chatId. For example,
    // if selected id 123 is present, telegramChatId becomes 123 and telegramChatName becomes the
    // old selectedChat's title. If it is absent, both become empty strings through orEmpty.
    // selectedChat itself is not changed. On error, chats stay as they were and onChatsUpdated is
    // not called.
    chatManager.fetchChats(
        botUsername = dialogState.botInfo?.username,
        onSuccess = { chats ->
            Log.d("TelegramCommonDialogUtils", "Refreshed chats: ${chats.size}")
            onStateChanged(
                dialogState.copy(
                    chats = chats,
                    chatError = null,
                    telegramChatId = (if (chats.any { it.chatId == dialogState.selectedChat?.chatId }) dialogState.selectedChat?.chatId else null).orEmpty(),
                    telegramChatName = (if (chats.any { it.chatId == dialogState.selectedChat?.chatId }) dialogState.selectedChat?.title else null).orEmpty(),
                    isCheckingBot = false
                )
            )
            onChatsUpdated(chats)
        },
        onError = { error ->
            Log.e("TelegramCommonDialogUtils", "Failed to fetch chats: $error")
            onStateChanged(
                dialogState.copy(
                    isCheckingBot = false,
                    chatError = error
                )
            )
        }
    )
}
