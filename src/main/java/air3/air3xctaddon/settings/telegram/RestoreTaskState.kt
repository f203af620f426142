/*
 * Reloads an edited Telegram task into the dialog state: the text after the first "|" in its data
 * becomes the selected message, then its title is looked up on the IO dispatcher.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.MessageDao
import air3.air3xctaddon.database.Task
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun restoreTaskState(messageDao: MessageDao, task: Task?, selectedMessage: MutableState<String?>, messageTitle: MutableState<String>) {
    if (task != null && task.taskType == "SendTelegramMessage") {
        // The limit of 2 keeps any "|" inside the message text.
        val parts = task.taskData.split("|", limit = 2)
        if (parts.size == 2) {
            selectedMessage.value = parts[1]
            withContext(Dispatchers.IO) {
                resolveSavedMessage(messageDao, task, selectedMessage, messageTitle)
            }
        }
    }
}
