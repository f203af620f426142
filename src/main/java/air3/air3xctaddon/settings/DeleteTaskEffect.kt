/*
 * Deletes a task together with the event configurations linked to it, then tells listeners to
 * reload events. It loads every EventConfig and keeps those that match the task's type plus its
 * taskData or, for some types, a telegramGroupName equal to the task's taskName. It deletes each
 * match, then the task, then sends the UPDATE_EVENTS broadcast.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import android.content.Context
import android.content.Intent
import android.util.Log

internal suspend fun deleteTask(context: Context, task: Task) {
    val database = AppDatabase.getDatabase(context)
    val eventConfigDao = database.eventConfigDao()
    val taskDao = database.taskDao()

    // Находим все EventConfig, связанные с задачей
    val matchingConfigs = EventConfigQueries.getAll(eventConfigDao)
        .filter {
            // ExportTracklog must match on both taskData and group name, while
            // SafeLandingReporting and LaunchApp compare only the group name. Any other type
            // matches nothing, so only the task itself is deleted.
            when (task.taskType) {
                "SendMessageAndPosition" -> it.taskType == "SendMessageAndPosition" && it.taskData == task.taskData
                "ExportTracklog" -> it.taskType == "ExportTracklog" && it.taskData == task.taskData && it.telegramGroupName == task.taskName
                "SendTelegramMessage" -> it.taskType == "SendTelegramMessage" && it.taskData == task.taskData
                "SafeLandingReporting" -> it.taskType == "SafeLandingReporting" && it.telegramGroupName == task.taskName
                "LaunchApp" -> it.taskType == "LaunchApp" && it.telegramGroupName == task.taskName
                "SendTelegramPosition" -> it.taskType == "SendTelegramPosition" && it.taskData == task.taskData
                else -> false
            }
        }

    Log.d("SettingsScreen", "Found ${matchingConfigs.size} EventConfigs to delete for task: id=${task.id}, type=${task.taskType}")
    matchingConfigs.forEach { eventConfig ->
        eventConfigDao.delete(eventConfig)
        Log.d("SettingsScreen", "Deleted EventConfig: id=${eventConfig.id}, event=${eventConfig.event}, taskType=${eventConfig.taskType}")
    }

    taskDao.delete(task)
    Log.d("SettingsScreen", "Deleted task: id=${task.id}, type=${task.taskType}")

    val intent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    // The broadcast goes out last, after every delete call, so listeners are notified once for
    // each removed task.
    context.sendBroadcast(intent)
    Log.d("SettingsScreen", "Sent UPDATE_EVENTS broadcast after task deletion")
}
