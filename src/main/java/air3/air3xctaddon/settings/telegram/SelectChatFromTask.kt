/*
 * Preselects the chat of an edited Telegram task by matching the id before the first "|" in its
 * data against the loaded chats.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.database.Task
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun selectChatFromTask(task: Task?, chats: State<List<TelegramConfiguredChat>>, selectedChat: MutableState<TelegramConfiguredChat?>) {
    if (task != null && task.taskType == "SendTelegramMessage") {
        val parts = task.taskData.split("|", limit = 2)
        if (parts.size == 2) {
            val id = parts[0]
            // If no chat has that id, the selection is set to null.
            selectedChat.value = chats.value.find { it.chatId == id }
        }
    }
}
