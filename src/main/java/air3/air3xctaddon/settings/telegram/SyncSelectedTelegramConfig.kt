/*
 * Points the selected-chat state at the configured chat whose id matches a SendTelegramPosition
 * task's data.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TelegramConfiguredChat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Throws(Exception::class)
private suspend fun syncSelectedTelegramConfig(
    task: Task?,
    configsState: State<List<TelegramConfiguredChat>>,
    selectedConfigState: MutableState<TelegramConfiguredChat?>,
) {
    // A null task or another task type leaves the selection unchanged.
    if (task?.taskType == "SendTelegramPosition") {
        val taskData = task?.taskData
        val config = configsState.value.firstOrNull({ c ->
            c.chatId == taskData
        })
        // No match sets the selection to null.
        selectedConfigState.value = config
    }
}
