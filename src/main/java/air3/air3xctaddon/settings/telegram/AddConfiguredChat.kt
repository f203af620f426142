package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import air3.air3xctaddon.database.ChatDao
import air3.air3xctaddon.database.TelegramConfiguredChat

/**
 * Stores the given Telegram chat as a configured chat, then clears the state.
 */
suspend fun addConfiguredChat(chat: TelegramChat, configurationDao: ChatDao, operationLoad: MutableState<in Nothing?>) {
    // An id of 0 is passed for the new record, and dateConfigured stores the current time in epoch
    // milliseconds.
    val configuredChat = TelegramConfiguredChat(
        id = 0,
        chatId = chat.chatId,
        chatTitle = chat.title,
        isGroup = chat.isGroup,
        dateConfigured = System.currentTimeMillis()
    )
    configurationDao.insertChat(configuredChat)
    Log.d("ConfigureTelegramChatsDialog", "Added configured chat: ${chat.title}")
    // Cleared only after the insert returns. If the insert throws, the state keeps its value.
    operationLoad.value = null
}

/** The configure-chats dialog's add coroutine (TelegramDialogAction kind 0): stores the chat, then clears the selection. */
internal fun configureTelegramChatsDialogCoroutine(
    chat: TelegramChat,
    configurationDao: ChatDao,
    selectedChat: MutableState<TelegramChat?>
): suspend CoroutineScope.() -> Unit = {
    addConfiguredChat(chat, configurationDao, selectedChat)
}
