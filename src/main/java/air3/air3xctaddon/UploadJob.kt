/*
 * Runs the delayed tracklog upload after a landing along two paths: the `UploadJob` class, driven
 * by `LogMonitorService`, and the `runUploadJob` extension, which logs under a control-button tag.
 * Both wait, call `ExportTracklogManager.exportTracklogAfterLanding`, and then either open
 * `TddTaskSelectionActivity` for the TDD Cup or report the outcome. Outcomes reach the progress
 * dialog as `UPDATE_UPLOAD_RESULT` broadcasts, and `FORCE_CLOSE_UPLOAD_DIALOG` closes that dialog
 * before task selection opens. Cleanup happens in `finally` blocks: `UploadJob` removes its
 * `jobKey` entry from `service.tracklogUploadJobs`, and `runUploadJob` unregisters the receiver
 * held in `cancelReceiverRef`.
 */
package air3.air3xctaddon

import air3.air3xctaddon.Export.ExportResult
import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.TracklogExportConfig
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import air3.air3xctaddon.Export.TddCupApi
import air3.air3xctaddon.Export.TracklogUploadResultDialogActivity
import air3.air3xctaddon.Export.saveIgcContent
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.SettingsRepository
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * One upload attempt for one event entry; `userName` is a shared `Ref`, so its `element` is read
 * each time an intent is built and reflects the holder's value at that moment.
 */
internal class UploadJob(
    private val service: LogMonitorService,
    private val delaySeconds: Int,
    private val entry: EventConfig,
    private val userName: Ref.ObjectRef<String>,
    private val settings: TracklogExportConfig?,
    private val jobKey: String
) {
    /**
     * Every exit path, including the early return and exceptions, reaches the `finally` that drops
     * this job from `service.tracklogUploadJobs`; cancellation is rethrown, while other exceptions
     * become a failure broadcast.
     */
    suspend fun run() {
        // `taskData` serves as the server key; null becomes an empty string, which never equals
        // "tdd_cup", so such entries take the generic result branch.
        val taskData = entry.taskData ?: ""
        try {
            service.writeLog("  → Waiting 8 seconds for XCTrack to write file (no dialog)...")
            // This fixed 8 s wait comes before, and is separate from, the user-configured delay
            // later on.
            delay(8000L)
            service.writeLog("  → Searching for tracklog file...")
            val exporter = ExportTracklogManager(service)
            // The search first looks 10 minutes back, then retries once after 5 s with a 15-minute
            // window; if both miss, `fileName` and `igcContent` stay empty strings and the export
            // is still attempted.
            var tracklogData = exporter.findRecentTracklog(10)
            if (tracklogData == null) {
                service.writeLog("  → No tracklog found in last 10 minutes, waiting 5s and trying 15 min window...")
                delay(5000L)
                tracklogData = exporter.findRecentTracklog(15)
            }
            val fileName = tracklogData?.fileName ?: ""
            val igcContent = if (tracklogData != null) tracklogData.content else ""
            // Without overlay permission no dialog is shown, but the upload and its result
            // broadcasts still go ahead.
            if (android.provider.Settings.canDrawOverlays(service)) {
                service.writeLog("  → Showing upload progress dialog")
                val uploadResultIntent = android.content.Intent(service, air3.air3xctaddon.Export.TracklogUploadResultDialogActivity::class.java).apply {
                    putExtra("uploading", true)
                    putExtra("delaySeconds", delaySeconds)
                    putExtra("serverKey", taskData)
                    putExtra("userName", userName.element)
                    putExtra("fileName", fileName)
                    // `saveIgcContent` is called here and again in each selection branch, so the
                    // content is saved once per call.
                    putExtra("igcFile", saveIgcContent(service, fileName, igcContent))
                    addFlags(
                        android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                        android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
                    )
                }
                service.startActivity(uploadResultIntent)
                service.writeLog("    ✓ Upload progress dialog started")
            }
            service.writeLog("  → Waiting $delaySeconds second(s) (user delay with dialog)...")
            // Converting to Long before multiplying keeps the product in Long; with `delaySeconds`
            // = 15 the export starts about 8 + 15 = 23 s after `run` begins, or 28 s when the 5 s
            // retry happened.
            delay(delaySeconds.toLong() * 1000L)
            service.writeLog("  → Starting tracklog export")
            val result: ExportResult = exporter.exportTracklogAfterLanding(taskData, userName.element, true)
            val isTddCup = taskData == "tdd_cup"
            val hasAmbiguousTasks = result.ambiguousTasks != null
            // All three conditions must hold; an "AMBIGUOUS_TASK" message without a task list
            // falls to the later branches.
            if (isTddCup && result.message == "AMBIGUOUS_TASK" && hasAmbiguousTasks) {
                service.writeLog("  TDD Cup: Ambiguous tasks detected, showing selection dialog")
                // The progress dialog is closed first so the selection activity replaces it; the
                // broadcast is limited to this app's package.
                val closeDialogIntent = android.content.Intent("air3.air3xctaddon.FORCE_CLOSE_UPLOAD_DIALOG")
                closeDialogIntent.setPackage(service.packageName)
                service.sendBroadcast(closeDialogIntent)
                val taskSelectionIntent = android.content.Intent(service, air3.air3xctaddon.Export.TddTaskSelectionActivity::class.java)
                val tasksList = ArrayList<Map<String, Any>>()
                // `hasAmbiguousTasks` in the branch condition guarantees the list is non-null
                // here.
                for (task in result.ambiguousTasks!!) {
                    // Each task is flattened into a five-key map so the list can travel as an
                    // intent extra.
                    tasksList.add(mapOf(
                        "id" to task.id,
                        "compName" to task.compName,
                        "date" to task.date,
                        "distTDD" to task.distTDD,
                        "distClassic" to task.distClassic
                    ))
                }
                taskSelectionIntent.putExtra("ambiguousTasks", ArrayList(tasksList))
                taskSelectionIntent.putExtra("fileName", fileName)
                taskSelectionIntent.putExtra("igcFile", saveIgcContent(service, fileName, igcContent))
                // An empty cup id is passed when no export settings were supplied.
                taskSelectionIntent.putExtra("cupId", settings?.tddCupId ?: "")
                taskSelectionIntent.addFlags(
                    android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                    android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                service.startActivity(taskSelectionIntent)
                service.writeLog("  → Launched task selection dialog")
            } else if (isTddCup && result.message.startsWith("No task", true)) {
                // No tasks matched - skip broadcast, show all tasks for manual selection
                service.writeLog("  TDD Cup: No task match - loading all tasks for manual selection")
                
                // Fetch all tasks and show selection dialog
                val cupId = settings?.tddCupId ?: ""
                // The fetch runs with whatever `cupId` resolved to, including an empty string when
                // settings are null.
                val allTasks = air3.air3xctaddon.Export.TddCupApi.fetchTasks(cupId)
                
                // With no tasks to offer, the original export message is reported as a failure and
                // the method returns; `finally` still removes the job.
                if (allTasks.isEmpty()) {
                    service.writeLog("  TDD Cup: No tasks found in cup")
                    val updateResult = android.content.Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
                    updateResult.putExtra("success", false)
                    updateResult.putExtra("message", result.message)
                    service.sendBroadcast(updateResult)
                    return
                }
                
                val closeDialogIntent = android.content.Intent("air3.air3xctaddon.FORCE_CLOSE_UPLOAD_DIALOG")
                closeDialogIntent.setPackage(service.packageName)
                service.sendBroadcast(closeDialogIntent)
                
                val taskSelectionIntent = android.content.Intent(service, air3.air3xctaddon.Export.TddTaskSelectionActivity::class.java)
                val tasksList = ArrayList<Map<String, Any>>()
                for (task in allTasks) {
                    tasksList.add(mapOf(
                        "id" to task.id,
                        "compName" to task.compName,
                        "date" to task.date,
                        "distTDD" to task.distTDD,
                        "distClassic" to task.distClassic
                    ))
                }
                taskSelectionIntent.putExtra("ambiguousTasks", ArrayList(tasksList))
                taskSelectionIntent.putExtra("fileName", fileName)
                taskSelectionIntent.putExtra("igcFile", saveIgcContent(service, fileName, igcContent))
                taskSelectionIntent.putExtra("cupId", cupId)
                taskSelectionIntent.addFlags(
                    android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                    android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                service.startActivity(taskSelectionIntent)
                service.writeLog("  → Launched task selection dialog with all tasks")
            } else {
                // Every non-TDD result, and any TDD result not handled above, is reported directly
                // to the dialog.
                val updateResult = android.content.Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
                updateResult.putExtra("success", result.success)
                updateResult.putExtra("message", result.message)
                service.sendBroadcast(updateResult)
                service.writeLog(if (result.success) "✓ ExportTracklog SUCCESS" else "✗ ExportTracklog FAILED")
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps the coroutine cancelled; no result broadcast is sent in this case.
            service.writeLog("  ⚠ Upload cancelled by user")
            throw e
        } catch (e: Exception) {
            // Other failures are reported to the dialog as "Upload error: " plus the exception
            // message.
            service.writeLog("  ✗ Exception: ${e.message}")
            val errorIntent = android.content.Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
            errorIntent.putExtra("success", false)
            errorIntent.putExtra("message", "Upload error: ${e.message}")
            service.sendBroadcast(errorIntent)
        } finally {
            service.tracklogUploadJobs.remove(jobKey)
        }
    }
}

/**
 * As a `CoroutineScope` extension, `isActive` checks the receiver scope's job; `cancelReceiverRef`
 * holds a receiver registered by the caller, and this function unregisters it when done.
 */
internal suspend fun CoroutineScope.runUploadJob(
    context: Context,
    serverKey: String,
    exporter: ExportTracklogManager,
    cancelReceiverRef: Ref.ObjectRef<BroadcastReceiver?>
) {
    try {
        val db = AppDatabase.getDatabase(context)
        // The database lookup runs on the IO dispatcher; `taskName` is null when no matching
        // export task exists, and it is used as the user name.
        val taskName = withContext(Dispatchers.IO) { findExportTracklogTask(db, serverKey)?.taskName }
        val config = SettingsRepository.getTracklogExportConfig(serverKey, taskName)
        // Defaults to a 15-second delay when no config is found.
        val uploadDelaySeconds = config?.uploadDelay ?: 15

        Log.d("ControlButtons", "Starting tracklog export for server: $serverKey, user: $taskName, delay: ${uploadDelaySeconds}s")

        // Unlike `UploadJob.run`, missing overlay permission stops this path before any export,
        // after showing a toast on the main thread.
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
            // Tells the dialog that this upload came from the control buttons.
            putExtra("isPlayedFromControlButtons", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        // If the dialog cannot start, the error is shown on the main thread and no export runs.
        try {
            context.startActivity(dialogIntent)
            Log.d("ControlButtons", "Upload progress dialog started from play button")
        } catch (e: Exception) {
            Log.e("ControlButtons", "Failed to start upload dialog", e)
            withContext(Dispatchers.Main) {
                showUploadDialogError(context, e)
            }
            return
        }

        Log.d("ControlButtons", "Waiting $uploadDelaySeconds second(s) before upload...")
        delay(uploadDelaySeconds * 1000L)
        // A cancelled scope returns here without exporting.
        if (!isActive) { Log.d("ControlButtons", "Upload cancelled during delay"); return }

        Log.d("ControlButtons", "Starting tracklog export")
        val result = exporter.exportTracklogAfterLanding(serverKey, taskName, false)
        // Once cancelled, the export result is discarded and no broadcast is sent.
        if (!isActive) { Log.d("ControlButtons", "Upload cancelled after completion"); return }

        Log.d("ControlButtons", "════ Upload completed ════")
        val success = result.success
        val message = result.message
        Log.d("ControlButtons", "Result success: $success")
        Log.d("ControlButtons", "Result message: $message")

        // Unlike `run`, this matches "No task" anywhere in the message rather than only at its
        // start.
        if (serverKey == "tdd_cup" && (message == "AMBIGUOUS_TASK" || message?.contains("No task", ignoreCase = true) == true)) {
            val tddCfg = SettingsRepository.getTracklogExportConfig(serverKey, taskName)
            // The tracklog is searched only here, with a 15-minute window; if none is found,
            // control falls through to the normal result broadcast.
            val tddFix = exporter.findRecentTracklog(maxMinutesOld = 15)
            if (tddFix != null) {
                // The returned ambiguous list is used when present; otherwise the whole cup's task
                // list is fetched.
                val tddTasks = when {
                    message == "AMBIGUOUS_TASK" && result.ambiguousTasks != null -> result.ambiguousTasks!!
                    else -> TddCupApi.fetchTasks(tddCfg?.tddCupId ?: "")
                }
                // An empty task list also falls through, so the dialog receives the original
                // export message.
                if (tddTasks.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        launchTddTaskSelection(context, tddTasks, tddFix, tddCfg)
                    }
                    return
                }
            }
        }

        // The result broadcast is limited to this app's package.
        val broadcastIntent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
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
        // Cancellation is swallowed here, so the caller's coroutine returns normally after the
        // `finally` runs.
        Log.d("ControlButtons", "Upload job cancelled by user")
    } catch (e: Exception) {
        Log.e("ControlButtons", "════ EXCEPTION in ExportTracklog ════")
        Log.e("ControlButtons", "Error exporting tracklog: ${e.message}", e)
        Log.e("ControlButtons", "Exception type: ${e::class.simpleName}")

        // Builds the failure message from a string resource, using "Unknown" when the exception
        // has no message.
        val errorIntent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
            setPackage(context.packageName)
            putExtra("success", false)
            putExtra("message", context.getString(R.string.error_colon, e.message ?: "Unknown"))
        }

        context.sendBroadcast(errorIntent)
        Log.d("ControlButtons", "→ Sent error broadcast to dialog")
    } finally {
        // The receiver is unregistered on every exit; an exception from `unregisterReceiver`, such
        // as for a receiver that is no longer registered, is logged rather than propagated.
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
