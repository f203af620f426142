/*
 * Restores the chat selection for an existing SendMessageAndPosition task by matching the chat id
 * stored before the first bar in its data.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TelegramConfiguredChat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal fun selectSavedOption(
    task: Task?,
    options: State<List<TelegramConfiguredChat>>,
    selectedOption: MutableState<TelegramConfiguredChat?>,
) {
    if (task == null || task.taskType != "SendMessageAndPosition") return
    val parts = task.taskData.split("|", limit = 2)
    if (parts.size != 2) return
    // Becomes null when no configured chat has that id.
    selectedOption.value = options.value.find { it.chatId == parts[0] }
}
