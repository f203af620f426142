/*
 * Removes an export-tracklog setup from the database in three steps: the matching task, then every
 * event config tied to the same server key and user, then a broadcast that the event configs
 * changed. The database work runs in the caller's coroutine context; only the broadcast is
 * switched to the main thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteTracklogConfigs(context: Context, settings: TracklogExportConfig) {
    val database = AppDatabase.getDatabase(context)

    // 1. Delete the task
    val taskDao = database.taskDao()
    // Only the first task whose type, server key and user all match is deleted. If none matches,
    // nothing is deleted here, but the event configs are still cleaned.
    val allTasks = taskDao.getAll()
    allTasks.find {
        it.taskType == "ExportTracklog" &&
                it.taskData == settings.serverKey &&
                it.taskName == settings.user
    }?.let { task ->
        taskDao.delete(task)
        Log.d("ExportTracklogConfig", "Deleted task for user: ${settings.user}")
    }

    // 2. Delete all EventConfig entries associated with this task
    val eventConfigDao = database.eventConfigDao()
    val allEventConfigs = EventConfigQueries.getAll(eventConfigDao)

    // Event configs hold the user in telegramGroupName, so this filter checks that field rather
    // than taskName.
    val relatedEventConfigs = allEventConfigs.filter { event ->
        event.taskType == "ExportTracklog" &&
                event.taskData == settings.serverKey &&
                event.telegramGroupName == settings.user
    }

    relatedEventConfigs.forEach { eventConfig ->
        eventConfigDao.delete(eventConfig)
        Log.d(
            "ExportTracklogConfig",
            "Deleted EventConfig: id=${eventConfig.id}, event=${eventConfig.event}"
        )
    }

    Log.d(
        "ExportTracklogConfig",
        "Deleted ${relatedEventConfigs.size} EventConfig(s) for server: ${settings.serverKey}, user: ${settings.user}"
    )

    // 3. Send broadcast to update the event configurations table
    withContext(Dispatchers.Main) {
        sendUpdateEventsBroadcast(context)
    }
}
