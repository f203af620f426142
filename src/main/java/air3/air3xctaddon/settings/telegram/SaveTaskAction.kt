/*
 * Builds a SendMessageAndPosition task from the chosen chat and the dialog's message and name
 * states, saves it through the TaskDao, logs its name and then calls onDone.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.database.TelegramConfiguredChat
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

internal suspend fun saveSendMessageTask(
    option: TelegramConfiguredChat,
    task: Task?,
    context: Context,
    repository: TaskDao,
    onDone: () -> Unit,
    dataState: MutableState<String>,
    nameState: MutableState<String>,
) {
    // Stored as chatId|message; selectSavedOption splits on the first bar, so the message may
    // contain bars.
    val taskData = "${option.chatId}|${dataState.value}"
    // Reuses the given task's id when editing, else 0.
    val savedTask = Task(
        id = task?.id ?: 0,
        taskType = "SendMessageAndPosition",
        taskData = taskData,
        taskName =
        context.getString(
            R.string.telegram_msg_and_pos_task_name,
            nameState.value,
            option.chatTitle,
        ),
        launchInBackground = false,
    )
    repository.saveTask(savedTask)
    Log.d("SendMessageAndPositionConfigDialog", "Task saved: ${savedTask.taskName}")
    onDone()
}
