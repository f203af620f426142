/*
 * Saves a SendTelegramPosition task pointing at the chosen chat, then rewrites matching event
 * configs to the new chat id. The task is saved first, then configs are read, updated and logged,
 * and onDone runs last.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.database.TelegramConfiguredChat

import android.content.Context
import android.util.Log

@Throws(Exception::class)
suspend fun saveTelegramPositionConfig(
    config: TelegramConfiguredChat,
    task: Task?,
    taskRepository: TaskDao,
    context: Context,
    onDone: () -> Unit,
) {
    val chatId = config.chatId
    val chatTitle = config.chatTitle
    // A null task yields id 0; otherwise the existing task's id is reused.
    taskRepository.saveTask(Task(task?.id ?: 0, "SendTelegramPosition", chatId, chatTitle, false))
    val configDao = AppDatabase.getDatabase(context).eventConfigDao()
    val eventConfigQueries = EventConfigQueries
    // All configs are fetched and filtered in memory.
    val allEventConfigs = eventConfigQueries.getAll(configDao)
    // Only event configs for the task's previous chat are touched; each is rewritten with the new chat.
    val previousChatId = task?.taskData ?: chatId
    val matchingConfigs = allEventConfigs.filter { e ->
        e.taskType == "SendTelegramPosition" && e.taskData == previousChatId
    }
    matchingConfigs.forEach { e ->
        configDao.update(e.copy(taskData = chatId))
    }
    Log.d(
        "SendTelegramPositionConfigDialog",
        "Updated ${matchingConfigs.size} EventConfigs"
    )
    // An exception from any earlier step propagates and onDone is not called.
    onDone()
}
