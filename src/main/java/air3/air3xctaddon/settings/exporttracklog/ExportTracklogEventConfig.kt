/*
 * Adds a LANDING event configuration for an ExportTracklog task, at most once per task data and
 * name pair. The function looks up the matching stored task and stops if there is none. It also
 * stops if a matching LANDING config already exists. Otherwise it inserts a new config at the end
 * of the "Tracklog export" group, or of all configs, and broadcasts UPDATE_EVENTS.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Create EventConfig for ExportTracklog task if not exists
 */
suspend fun ensureExportTracklogEventConfig(
    taskData: String,
    taskName: String,
    context: Context
) {
    try {
        Log.d("ExportTracklogConfig", "ensureExportTracklogEventConfig called for $taskData/$taskName")
        val db = AppDatabase.getDatabase(context)
        val configDao = db.eventConfigDao()
        val taskDao = db.taskDao()

        val tasks = taskDao.getAll()
        // The task must already be stored. The lookup matches type, data and name exactly and
        // takes the first hit.
        val task = tasks.firstOrNull { it.taskType == "ExportTracklog" && it.taskData == taskData && it.taskName == taskName }
        if (task == null) {
            Log.w("ExportTracklogConfig", "Task not found for $taskData/$taskName, cannot create EventConfig")
            return
        }
        Log.d("ExportTracklogConfig", "Task found: id=${task.id}")

        val existingConfigs = configDao.getAll()
        // The duplicate check matches on event, task type and data, and on the task name, which is
        // stored in the telegramGroupName field.
        val existing = existingConfigs.firstOrNull {
            it.event == "LANDING" &&
            it.taskType == "ExportTracklog" &&
            it.taskData == taskData &&
            it.telegramGroupName == taskName
        }

        if (existing != null) {
            Log.d("ExportTracklogConfig", "EventConfig already exists for LANDING/$taskData/$taskName, ID=${existing.id}")
            return
        }

        val allConfigs = configDao.getAll()
        val groupConfigs = allConfigs.filter { it.configGroup == "Tracklog export" }
        // For example, group positions 3 and 5 give 6. With no group rows but an overall maximum
        // of 9, the result is 10. An empty table gives 0.
        val maxPosition = if (groupConfigs.isNotEmpty()) {
            groupConfigs.maxOf { it.position } + 1
        } else {
            (allConfigs.maxOfOrNull { it.position } ?: -1) + 1
        }

        val newConfig = EventConfig(
            0,
            "LANDING",
            "ExportTracklog",
            taskData,
            VolumeType.SYSTEM,
            100,
            1,
            maxPosition,
            "",
            taskName,
            true,
            false,
            60,
            "",
            "SYSTEM",
            100,
            1,
            30,
            "Tracklog export",
        )

        configDao.insert(newConfig)
        Log.d("ExportTracklogConfig", "Created EventConfig for LANDING/$taskData/$taskName at position $maxPosition")

        val intent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)
        Log.d("ExportTracklogConfig", "Sent UPDATE_EVENTS broadcast")
    } catch (e: Exception) {
        // Any exception, including database errors, is logged and swallowed, so callers never see
        // a failure.
        Log.e("ExportTracklogConfig", "Error creating EventConfig", e)
    }
}
