/*
 * Makes sure a stored ExportTracklog task and a matching LANDING event config exist for the
 * current task data and name. A missing entry is created, and an event config with a different
 * group name is updated. It then confirms on the main thread with a toast and clears the status.
 * The database is read first and only then written, so running it twice with the same values adds
 * nothing.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveEventAndTaskConfig(
    context: Context,
    activity: ExportTracklogActivity,
    taskDataState: MutableState<String>,
    taskNameState: MutableState<String>,
    statusState: MutableState<String?>
) {
    // The task DAO calls and the config lookup run on the caller's dispatcher. Only the event
    // config creation is moved to IO explicitly.
    val db = AppDatabase.getDatabase(context)
    val taskDao = db.taskDao()
    val eventConfigDao = db.eventConfigDao()

    // Check if requested Task exists or create it
    val allTasks = taskDao.getAll()
    // A task matches only when its type, data and name all equal the current values. For example,
    // renaming from A to B with data X finds no match, so a new X/B task is saved next to X/A.
    val existing = allTasks.find { it.taskType == "ExportTracklog" && it.taskData == taskDataState.value && it.taskName == taskNameState.value }
    if (existing != null) {
        if (existing.taskName != taskNameState.value) {
            val updatedTask = existing.copy(taskName = taskNameState.value)
            taskDao.updateTask(updatedTask)
            Log.d("ExportTracklogConfig", "Updated task name to " + taskNameState.value)
        }
    } else {
        // New export tasks are always saved to launch in the background.
        val newTask = Task(
            taskType = "ExportTracklog",
            taskData = taskDataState.value,
            taskName = taskNameState.value,
            launchInBackground = true
        )
        taskDao.saveTask(newTask)
        Log.d("ExportTracklogConfig", "Recreated task for ${taskDataState.value}/${taskNameState.value}")
    }

    // Check if requested EventConfig exists or create it
    val existingEventConfig = EventConfigQueries.getAll(eventConfigDao)
        .find {
            // The event config stores the task name in telegramGroupName. A config matches only on
            // the LANDING event with the same task type, data and name.
            it.event == "LANDING" &&
            it.taskType == "ExportTracklog" &&
            it.taskData == taskDataState.value &&
            it.telegramGroupName == taskNameState.value
        }
    if (existingEventConfig == null) {
        withContext(Dispatchers.IO) {
            // The LANDING config is built by ensureExportTracklogEventConfig, which gets the same
            // data and name used in the lookup above.
            ensureExportTracklogEventConfig(taskDataState.value, taskNameState.value, context)
        }
        Log.d("ExportTracklogConfig", "Recreated EventConfig for ${taskDataState.value}/${taskNameState.value}")
    } else if (existingEventConfig.telegramGroupName != taskNameState.value) {
        val updatedEventConfig = existingEventConfig.copy(telegramGroupName = taskNameState.value)
        eventConfigDao.update(updatedEventConfig)
        Log.d("ExportTracklogConfig", "Updated EventConfig username to " + taskNameState.value)
    }

    // The toast and the Compose state write are done on the main thread. Clearing the status to
    // null removes any earlier message.
    withContext(Dispatchers.Main) {
        Toast.makeText(context, context.getString(R.string.config_saved), Toast.LENGTH_SHORT).show()
        statusState.value = null
    }
}
