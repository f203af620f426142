package air3.air3xctaddon

import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.Export.TddCupApi
import air3.air3xctaddon.Export.TracklogUploadResultDialogActivity
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.SettingsRepository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Shows the upload dialog, waits the configured delay, exports the tracklog and reports the result
 * to the dialog by broadcast. Whatever the outcome, the cancel receiver held in cancelReceiverRef
 * is unregistered on exit.
 */
internal suspend fun CoroutineScope.runUploadJob(
    context: Context,
    serverKey: String,
    exporter: ExportTracklogManager,
    cancelReceiverRef: Ref.ObjectRef<BroadcastReceiver?>
) {
    try {
        val db = AppDatabase.getDatabase(context)
        val taskName = withContext(Dispatchers.IO) { findExportTracklogTask(db, serverKey)?.taskName }
        val config = SettingsRepository.getTracklogExportConfig(serverKey, taskName)
        val uploadDelaySeconds = config?.uploadDelay ?: 15

        Log.d("ControlButtons", "Starting tracklog export for server: $serverKey, user: $taskName, delay: ${uploadDelaySeconds}s")

        if (!Settings.canDrawOverlays(context)) {
            Log.w("ControlButtons", "No overlay permission - cannot show upload dialog")
            withContext(Dispatchers.Main) {
                android.widget.Toast.makeText(context, R.string.upload_cancelled_no_overlay, android.widget.Toast.LENGTH_LONG).show()
            }
            return
        }

        val dialogIntent = Intent(context, TracklogUploadResultDialogActivity::class.java).apply {
            putExtra("uploading", true)
            putExtra("delaySeconds", uploadDelaySeconds)
            putExtra("serverKey", serverKey)
            putExtra("userName", taskName)
            putExtra("isPlayedFromControlButtons", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        try {
            context.startActivity(dialogIntent)
            Log.d("ControlButtons", "Upload progress dialog started from play button")
        } catch (e: Exception) {
            Log.e("ControlButtons", "Failed to start upload dialog", e)
            withContext(Dispatchers.Main) {
                UploadErrorDialog.show(
                    context = context,
                    title = context.getString(R.string.tracklog_export_error),
                    message = context.getString(R.string.error_colon, e.message),
                    buttonText = context.getString(R.string.ok_btn)
                )
            }
            return
        }

        Log.d("ControlButtons", "Waiting $uploadDelaySeconds second(s) before upload...")
        delay(uploadDelaySeconds * 1000L)
        // Cancellation during the delay throws CancellationException, which the outer catch logs.
        // This check covers a scope cancelled without the delay throwing, and then nothing is
        // exported.
        if (!isActive) { Log.d("ControlButtons", "Upload cancelled during delay"); return }

        Log.d("ControlButtons", "Starting tracklog export")
        val result = exporter.exportTracklogAfterLanding(serverKey, taskName, isTestExport = false)
        // If the scope was cancelled while the export ran, the result is dropped and no broadcast
        // is sent, since the dialog listening for it may be gone.
        if (!isActive) { Log.d("ControlButtons", "Upload cancelled after completion"); return }

        Log.d("ControlButtons", "════ Upload completed ════")
        val success = result.success
        val message = result.message
        Log.d("ControlButtons", "Result success: $success")
        Log.d("ControlButtons", "Result message: $message")

        // For tdd_cup, an ambiguous or missing task hands over to a task picker instead of
        // reporting failure. This only happens when a tracklog from the last 15 minutes is found
        // and at least one task is available.
        if (serverKey == "tdd_cup" && (message == "AMBIGUOUS_TASK" || message?.contains("No task", ignoreCase = true) == true)) {
            val tddCfg = SettingsRepository.getTracklogExportConfig(serverKey, taskName)
            val tddFix = exporter.findRecentTracklog(maxMinutesOld = 15)
            if (tddFix != null) {
                val tddTasks = when {
                    // Uses the candidate tasks from the export result when present, so they are
                    // not fetched again. Otherwise the task list is fetched using the configured
                    // id, or an empty id when none is set.
                    message == "AMBIGUOUS_TASK" && result.ambiguousTasks != null -> result.ambiguousTasks
                    else -> TddCupApi.fetchTasks(tddCfg?.tddCupId ?: "")
                }
                if (tddTasks.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        TaskPickerDialog.show(context, tddTasks, tddFix, tddCfg)
                    }
                    // Returns without sending the result broadcast, so the progress dialog
                    // receives no result on this path.
                    return
                }
            }
        }

        val broadcastIntent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
            // Restricting the broadcast to this package keeps other apps from receiving the
            // result.
            setPackage(context.packageName)
            putExtra("success", success)
            putExtra("message", message)
        }

        Log.d("ControlButtons", "→ About to send broadcast with action: ${broadcastIntent.action}")
        Log.d("ControlButtons", "→ Broadcast extras: success=$success, message=$message")
        context.sendBroadcast(broadcastIntent)
        Log.d("ControlButtons", "→ Broadcast sent successfully")
        Log.d("ControlButtons", "→ Sent result broadcast to dialog (success=$success)")
        Log.d("ControlButtons", "Tracklog export result sent to dialog: success=$success")

    } catch (e: CancellationException) {
        Log.d("ControlButtons", "Upload job cancelled by user")
    } catch (e: Exception) {
        Log.e("ControlButtons", "════ EXCEPTION in ExportTracklog ════")
        Log.e("ControlButtons", "Error exporting tracklog: ${e.message}", e)
        Log.e("ControlButtons", "Exception type: ${e::class.simpleName}")

        val errorIntent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
            setPackage(context.packageName)
            putExtra("success", false)
            putExtra("message", context.getString(R.string.error_colon, e.message ?: "Unknown"))
        }

        context.sendBroadcast(errorIntent)
        Log.d("ControlButtons", "→ Sent error broadcast to dialog")
    } finally {
        // A receiver that was never registered makes unregisterReceiver throw
        // IllegalArgumentException. That is caught here so the finally block cannot replace the
        // job's own outcome with a new exception.
        cancelReceiverRef.element?.let { receiver ->
            try {
                context.unregisterReceiver(receiver)
                Log.d("ControlButtons", "Unregistered cancel receiver in finally block")
            } catch (e: Exception) {
                Log.e("ControlButtons", "Error unregistering cancel receiver in finally", e)
            }
        }
    }
}
