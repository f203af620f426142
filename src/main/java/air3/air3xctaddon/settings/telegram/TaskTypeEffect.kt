package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.MessageDao
import air3.air3xctaddon.database.Task
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSendMessageTask(
    task: Task?,
    repository: MessageDao,
    dataState: MutableState<String>,
    nameState: MutableState<String>,
) {
    // Only send-message tasks carry "<chatId>|<message>" data; anything else leaves both states
    // untouched.
    if (task == null || task.taskType != "SendMessageAndPosition") return
    // Task data is stored as "<chatId>|<message>"
    val parts = task.taskData.split("|", limit = 2)
    if (parts.size != 2) return

    // The message is set before the lookup, so the match below compares against it.
    dataState.value = parts[1]
    withContext(Dispatchers.IO) {
        val messages = repository.getAllMessages()
        // Fall back to the first part of the task name, cut to 20 characters
        nameState.value = messages.find { it.content == dataState.value }?.title
            ?: task.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
    }
}
