/*
 * Saves a new ExportTracklog task for the chosen server and user, makes sure the matching event
 * configuration exists, then switches to the main thread to clear loading, set done and show the
 * result toast.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createTaskAndConfigure(
    context: Context,
    activity: ExportTracklogActivity,
    server: MutableState<String>,
    user: MutableState<String>,
    messageFormat: String,
    messageLookup: Map<String, Any?>,
    loading: MutableState<Boolean>,
    done: MutableState<Boolean>
) {
    val database = AppDatabase.getDatabase(context)
    val task = Task(0, "ExportTracklog", server.value, user.value, true)
    database.taskDao().saveTask(task)
    Log.d(
        "ExportTracklogConfig",
        "Created new task for server: ${server.value}, user: ${user.value}"
    )

    // Runs only after saveTask returns, so the task row is written before the event config step;
    // both steps use the current server and user values.
    ensureExportTracklogEventConfig(server.value, user.value, context)

    withContext(Dispatchers.Main) {
        // the message argument is looked up by the selected server
        showExportedMessage(
            context,
            messageFormat,
            messageLookup,
            loading,
            done,
            server
        )
    }
}
