/*
 * Cancels jobToCancel when a cancel broadcast refers to the caller's export task; the stored task
 * is looked up on the IO dispatcher first.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun handleCancelBroadcast(
    context: Context,
    broadcastTaskData: String,
    taskData: String,
    taskName: String,
    jobToCancel: Job
) {
    val database = AppDatabase.getDatabase(context)
    val currentTask = withContext(Dispatchers.IO) {
        findExportTracklogTask(database, taskData)
    }

    // Both checks must pass; when no task is found, currentTask is null and the name check fails,
    // so nothing is cancelled.
    if (broadcastTaskData == taskData && taskName == currentTask?.taskName) {
        Log.d(
            "ControlButtons",
            "Received cancel broadcast - cancelling upload job"
        )
        jobToCancel.cancel()
    }
}
