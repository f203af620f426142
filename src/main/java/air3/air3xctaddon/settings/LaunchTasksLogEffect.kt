/*
 * Writes the current launch tasks to the debug log, with one entry per task giving its id, type,
 * data and background flag.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import android.util.Log
import androidx.compose.runtime.State

internal suspend fun logLaunchTasks(tasksState: State<List<Task>>) {
    val tasks = tasksState.value
    Log.d("SettingsScreen", "launchAppTasks updated: ${tasks.map { "id=${it.id}, taskType=${it.taskType}, taskData=${it.taskData}, launchInBackground=${it.launchInBackground}" }}")
}
