/*
 * Saves the dialog's chat and message as a SendTelegramMessage task, then rewrites the event
 * configs that held the task's previous data, then closes the dialog.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.database.Task
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun saveMessageConfig(chat: TelegramConfiguredChat, task: Task?, taskDao: TaskDao, context: Context, selectedMessage: MutableState<String?>, messageTitle: MutableState<String>, onDismiss: () -> Unit) {
    // This is the same "chatId|message" layout that the restore and chat-selection code split on
    // the first "|".
    val taskData = "${chat.chatId}|${selectedMessage.value}"
    // The name is the title cut to 20 characters plus the chat title, such as "Hello - Club",
    // which resolveSavedMessage splits back on " - ".
    val newTask = Task(
        id = task?.id ?: 0,
        taskType = "SendTelegramMessage",
        taskData = taskData,
        taskName = "${messageTitle.value.take(20)} - ${chat.chatTitle}",
        launchInBackground = false
    )

    taskDao.saveTask(newTask)

    val db = AppDatabase.getDatabase(context)
    val eventConfigDao = db.eventConfigDao()
    val allEvents = EventConfigQueries.getAll(eventConfigDao)

    // Events still holding the edited task's previous data are matched, so the copy below moves
    // them to the new values.
    val matchingEvents = allEvents.filter { eventConfig ->
        eventConfig.taskType == "SendTelegramMessage" && eventConfig.taskData == task?.taskData
    }

    matchingEvents.forEach { eventConfig ->
        val updatedEventConfig = eventConfig.copy(taskData = taskData)
        eventConfigDao.update(updatedEventConfig)
    }

    Log.d("SendTelegramMessageConfigDialog", "Updated ${matchingEvents.size} EventConfigs")
    // Dismissal comes only after every update has finished, so the dialog stays open while they
    // run.
    onDismiss()
}
