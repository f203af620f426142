/*
 * Loads the chat list once the state holder has bot info, and does nothing while botInfo is null.
 * Offline, it falls back to chats cached in SettingsRepository, tagged with an offline message. If
 * that cache is empty, it reports no internet and sets showNoInternetDialog; these offline states
 * are only passed to onStateChanged. Online, it empties the cache and calls fetchChats with the
 * bot's username. Success or error is then written into stateHolder before being passed on, so the
 * holder stays in step with what listeners saw.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

fun initializeTelegramDialogState2(context: Context, chatManager: TelegramChatManager, stateHolder: MutableState<TelegramDialogState>, onStateChanged: (TelegramDialogState) -> Unit) {
    // Шаг 2: Получение списка чатов и выбор чата, если bot ID известен
    if (stateHolder.value.botInfo != null) {
        Log.d("TelegramCommonDialogUtils", "Initializing chats, botInfo=${stateHolder.value.botInfo?.username}")
        // Проверка доступности сети
        if (!isNetworkAvailable(context)) {
            Log.w("TelegramCommonDialogUtils", "No internet connection during chats fetch")
            // The cache is read only when offline, and an empty list is treated the same as having
            // no cache.
            val cachedChats = SettingsRepository.getCachedChats()
            if (cachedChats.isNotEmpty()) {
                Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
                // The fallback chats are not written to stateHolder, only handed to the callback.
                onStateChanged(
                    stateHolder.value.copy(
                        isCheckingBot = false,
                        chats = cachedChats,
                        chatError = context.getString(R.string.offline_mode_using_cached_chats)
                    )
                )
            } else {
                onStateChanged(
                    stateHolder.value.copy(
                        isCheckingBot = false,
                        chatError = context.getString(R.string.no_internet_connection),
                        showNoInternetDialog = true
                    )
                )
            }
            return
        }
        // Only a fetch that can run clears the cache; offline, the cached chats above are shown.
        SettingsRepository.clearCachedChats()

        chatManager.fetchChats(
            botUsername = stateHolder.value.botInfo?.username,
            onSuccess = { chats ->
                Log.d("TelegramCommonDialogUtils", "Fetched ${chats.size} chats")
                stateHolder.value = stateHolder.value.copy(
                    isCheckingBot = false,
                    chats = chats
                )
                if (chats.isNotEmpty()) {
                    // This update leaves selectedChat unchanged, so the log shows whatever chat
                    // was already selected, which may be null.
                    Log.d("TelegramCommonDialogUtils", "Selected chat: ${stateHolder.value.selectedChat?.title} (${stateHolder.value.selectedChat?.chatId})")
                } else {
                    // An empty list still replaces chats and clears isCheckingBot but is not
                    // reported as an error, so chatError keeps its earlier value.
                    Log.w("TelegramCommonDialogUtils", "No chats found")
                }
                onStateChanged(stateHolder.value)
            },
            onError = { error ->
                Log.e("TelegramCommonDialogUtils", "Failed to fetch chats: $error")
                stateHolder.value = stateHolder.value.copy(
                    isCheckingBot = false,
                    chatError = error
                )
                onStateChanged(stateHolder.value)
            }
        )
    }
}
