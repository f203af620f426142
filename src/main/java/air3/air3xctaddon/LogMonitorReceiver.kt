/*
 * Receives broadcasts for LogMonitorService, and one receiver instance serves one mode. In mode 0
 * it logs the whole intent and derives an event name from the action or the "event" extra, then
 * launches processEvent. Mode 1 hides the Safe Landing alert; on finish it then either launches
 * the pending tracklog uploads or restores XCTrack. Mode 2 relaunches an upload, and any other
 * mode cancels one. Everything that suspends is launched on service.serviceScope, because
 * onReceive is not a coroutine. Shared state lives on the service: pendingTracklogUploads,
 * tracklogUploadJobs, safeLandingTimeoutJob and safeLandingReminderPlayer.
 */
package air3.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LogMonitorReceiver(
    val service: LogMonitorService,
    val mode: Int,
) : BroadcastReceiver() {

    // mode selects the broadcast handled: 0 = XCTrack/app events, 1 = Safe Landing,
    // 2 = tracklog upload retry, other = tracklog upload cancellation.
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            0 -> {
                val outer = service.serviceScope
                if (intent != null) {
                    // A fresh formatter is built on each broadcast and gives wall-clock text such
                    // as 14:05:09.123.
                    val now = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
                    service.writeLog("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                    service.writeLog("███ BROADCAST RECEIVED ███")
                    service.writeLog("Time: " + now)
                    service.writeLog("Action: " + intent.action)
                    service.writeLog("From package: " + (intent.getStringExtra("package") ?: "unknown"))
                    service.writeLog("Intent flags: " + intent.flags)
                    service.writeLog("Data: " + (intent.dataString ?: "null"))
                    service.writeLog("Type: " + (intent.type ?: "null"))
                    service.writeLog("Categories: " + (intent.categories?.joinToString(", ") ?: "none"))
                    // A null action yields false here, because the comparison is against true.
                    service.writeLog("Is XCTrack event: " + (intent.action?.startsWith("org.xcontest.XCTrack.") == true))
                    val extrasKeys = intent.extras?.keySet()?.joinToString() ?: "none"
                    service.writeLog("Extras keys: " + extrasKeys)
                    val extras = intent.extras
                    if (extras != null) {
                        service.writeLog("Detailed extras:")
                        for (key in extras.keySet()) {
                            // Bundle.get reads a value of any type, so every extra can be logged
                            // together with its runtime class name. A null value is shown as null.
                            val value = extras.get(key)
                            val typeName = value?.javaClass?.simpleName ?: "null"
                            service.writeLog("  " + key + " (" + typeName + ") = " + value)
                        }
                    }
                    Log.d("LogMonitorService", "Received intent: action=" + intent.action + ", extras=" + extrasKeys)
                    val action = intent.action
                    // KeyEvent and UPDATE_EVENTS are handled first and return. They never reach
                    // the event-name extraction below, so UPDATE_EVENTS is not mistaken for an
                    // air3.air3xctaddon.* event.
                    when (action) {
                        "org.xcontest.XCTrack.KeyEvent" -> {
                            service.writeLog("Processing XCTrack KeyEvent as event: KeyEvent")
                            Log.d("LogMonitorService", "Processed KeyEvent intent as event: KeyEvent")
                            outer.launch {
                                // KeyEvent is processed with a fixed event name and no format
                                // arguments.
                                processEvent(service, "KeyEvent", null)
                            }
                            return
                        }
                        "air3.air3xctaddon.UPDATE_EVENTS" -> {
                            service.writeLog("Processing UPDATE_EVENTS broadcast - will update IntentFilter")
                            Log.d("LogMonitorService", "Received UPDATE_EVENTS broadcast, updating IntentFilter")
                            outer.launch {
                                // The launched call runs after onReceive has returned. Its work is
                                // not awaited here.
                                runOnCreate5OnReceive12(service)
                            }
                            return
                        }
                    }
                    val action2 = intent.action
                    // Example: the action org.xcontest.XCTrack.Event.FOO gives the suffix FOO, and
                    // resolveEventName maps that suffix to the event name.
                    val eventName: String? = if (action2 != null && action2.startsWith("org.xcontest.XCTrack.Event.")) {
                        val suffix = intent.action?.removePrefix("org.xcontest.XCTrack.Event.")
                        if (suffix != null) LogMonitorService.resolveEventName(service, suffix) else null
                    } else {
                        val action3 = intent.action
                        // Any air3.air3xctaddon.* action matches here, except
                        // "air3.air3xctaddon.EVENT", which the next branch handles by reading its
                        // "event" extra.
                        if (action3 != null && action3.startsWith("air3.air3xctaddon.") && action3 != "air3.air3xctaddon.EVENT") {
                            // Example: the action air3.air3xctaddon.FOO gives the suffix FOO,
                            // which goes through the same resolveEventName lookup as XCTrack
                            // events.
                            val suffix2 = intent.action?.removePrefix("air3.air3xctaddon.")
                            if (suffix2 != null) LogMonitorService.resolveEventName(service, suffix2) else null
                        } else if (intent.action == "air3.air3xctaddon.EVENT") {
                            // A missing "event" extra gives null here, which leads to the warning
                            // branch below.
                            intent.getStringExtra("event")
                        } else {
                            null
                        }
                    }
                    // The formatArgs extra may be absent (null) or any Serializable. It is logged
                    // and passed to processEvent unchanged.
                    val formatArgsObj = intent.getSerializableExtra("formatArgs")
                    service.writeLog("Extracted event: '" + eventName + "'")
                    service.writeLog("FormatArgs: " + formatArgsObj)
                    Log.d("LogMonitorService", "Extracted event: " + eventName + ", formatArgs=" + formatArgsObj)
                    // When no name can be derived, only a warning is logged and nothing is
                    // launched.
                    if (eventName != null) {
                        service.writeLog("*** CALLING processEvent('" + eventName + "', " + formatArgsObj + ") ***")
                        outer.launch {
                            processEvent(service, eventName, formatArgsObj)
                        }
                    } else {
                        service.writeLog("⚠ WARNING: No event could be extracted from action: " + intent.action)
                        Log.w("LogMonitorService", "No event extracted from action: " + intent.action)
                    }
                }
            }
            1 -> {
                val outer2 = service.serviceScope
                // The map is seen through a star-projected type, so its values must be cast when
                // they are read.
                val pendingUploads: MutableMap<*, *> = service.pendingTracklogUploads
                val action = intent?.action
                if (action != null) {
                    when (action) {
                        "air3.air3xctaddon.FINISH_SAFE_LANDING" -> {
                            service.writeLog("Received SafeLandingDialogActivity finish broadcast")
                            Log.d("LogMonitorService", "SafeLandingDialogActivity finished")
                            val isPlayedFromControlButtons = intent?.getBooleanExtra("isPlayedFromControlButtons", false) ?: false
                            service.writeLog("isPlayedFromControlButtons: " + isPlayedFromControlButtons)
                            service.notificationHelper.cancelSafeLandingAlert()
                            service.writeLog("SafeLanding notification hidden after dialog closed")
                            service.writeLog("SafeLanding marked as inactive")
                            // Pending uploads take priority over the ControlButtons flag. If any
                            // are queued, XCTrack is not restored here, whatever the flag says.
                            if (pendingUploads.isNotEmpty()) {
                                service.writeLog("Processing " + pendingUploads.size + " pending tracklog upload(s)")
                                service.writeLog("NOT restoring XCTrack yet - tracklog upload dialog will show first")
                                // The loop iterates a snapshot and the live map is cleared first.
                                // Each queued upload is therefore launched once, and clearing does
                                // not disturb the iteration.
                                val pendingMapCopy = pendingUploads.toMap()
                                pendingUploads.clear()
                                for ((_, value) in pendingMapCopy) {
                                    outer2.launch {
                                        // Each value is cast to TracklogUploadInfo inside the
                                        // coroutine, so a value of another type fails there rather
                                        // than in onReceive.
                                        runOnCreate7OnReceive21(service, value as TracklogUploadInfo)
                                    }
                                }
                            } else if (isPlayedFromControlButtons) {
                                service.writeLog("Test from ControlButtons - NOT restoring XCTrack")
                            } else {
                                service.writeLog("No pending tracklog uploads - restoring XCTrack now")
                                outer2.launch {
                                    restoreXCTrack(service)
                                }
                            }
                        }
                        "air3.air3xctaddon.CANCEL_SAFE_LANDING" -> {
                            service.writeLog("Received Safe Landing cancellation broadcast")
                            Log.d("LogMonitorService", "Received Safe Landing cancellation broadcast")
                            // The cancel path leaves pending uploads and XCTrack alone. Those are
                            // handled when the dialog's FINISH_SAFE_LANDING broadcast arrives.
                            service.notificationHelper.cancelSafeLandingAlert()
                            service.writeLog("SafeLanding notification hidden after user cancellation")
                            // The timeout is cancelled only if a job is set; a null job is
                            // skipped.
                            service.safeLandingTimeoutJob?.cancel()
                            service.writeLog("Safe Landing timeout job cancelled")
                            Log.d("LogMonitorService", "Safe Landing timeout canceled")
                            service.safeLandingReminderPlayer?.let { player ->
                                try {
                                    // The player is stopped only while it is playing, then reset
                                    // and released. Any exception is logged.
                                    if (player.isPlaying) {
                                        player.stop()
                                    }
                                    player.reset()
                                    player.release()
                                    service.writeLog("Safe Landing reminder sound stopped and released")
                                    Log.d("LogMonitorService", "Safe Landing reminder sound stopped")
                                } catch (e: Exception) {
                                    service.writeLog("✗ Error stopping Safe Landing sound: " + e.message)
                                    Log.e("LogMonitorService", "Error stopping Safe Landing sound", e)
                                }
                                // The field is cleared even if releasing threw, so no later code
                                // reuses this player.
                                service.safeLandingReminderPlayer = null
                            }
                            service.writeLog("SafeLanding marked as inactive (cancelled by user)")
                            service.writeLog("Pending tracklog uploads will be processed after dialog closes")
                            service.writeLog("Safe Landing cancelled - waiting for dialog to finish before processing pending tasks")
                            Log.d("LogMonitorService", "Safe Landing cancelled - dialog will handle app restoration")
                        }
                    }
                }
            }
            2 -> {
                if (intent != null && intent.action == "air3.air3xctaddon.RETRY_TRACKLOG_UPLOAD") {
                    // A missing serverKey becomes an empty string and is rejected below. A missing
                    // userName is passed on as an empty string.
                    val serverKey = intent.getStringExtra("serverKey") ?: ""
                    val userName = intent.getStringExtra("userName")
                    service.writeLog("Received retry tracklog upload broadcast")
                    service.writeLog("  Server: " + serverKey)
                    service.writeLog("  User: " + userName)
                    if (serverKey.isNotEmpty()) {
                        service.serviceScope.launch {
                            runOnCreate8OnReceive1(service, serverKey, userName ?: "")
                        }
                    } else {
                        service.writeLog("  ✗ Retry failed: empty serverKey")
                    }
                }
            }
            else -> {
                val pendingUploads2: MutableMap<*, *> = service.pendingTracklogUploads
                val uploadJobs: MutableMap<*, *> = service.tracklogUploadJobs
                if (intent != null && intent.action == "air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD") {
                    val serverKey = intent.getStringExtra("serverKey") ?: ""
                    val userName = intent.getStringExtra("userName")
                    val isPlayedFromControlButtons = intent.getBooleanExtra("isPlayedFromControlButtons", false)
                    service.writeLog("Received cancel tracklog upload broadcast")
                    service.writeLog("  Server: " + serverKey)
                    service.writeLog("  User: " + userName)
                    service.writeLog("  isPlayedFromControlButtons: " + isPlayedFromControlButtons)
                    // This key must match the one the upload maps are keyed by. Example: serverKey
                    // srv and a null userName give srv_default.
                    val jobKey = serverKey + "_" + (userName ?: "default")
                    // A key that is absent gives null, which takes the no-active-job branch.
                    val existingJob = uploadJobs[jobKey] as Job?
                    if (existingJob != null) {
                        existingJob.cancel()
                        uploadJobs.remove(jobKey)
                        service.writeLog("  ✓ Cancelled upload job: " + jobKey)
                    } else {
                        service.writeLog("  ⚠ No active job found for: " + jobKey)
                    }
                    // Removing the entry keeps a later FINISH_SAFE_LANDING from launching the
                    // cancelled upload.
                    if (pendingUploads2.containsKey(jobKey)) {
                        pendingUploads2.remove(jobKey)
                        service.writeLog("  ✓ Removed from pending queue: " + jobKey)
                    }
                    // XCTrack is restored only when the cancel did not come from ControlButtons.
                    if (!isPlayedFromControlButtons) {
                        service.writeLog("  → Restoring XCTrack (started from LogMonitorService)")
                        service.serviceScope.launch {
                            restoreXCTrack(service)
                        }
                    } else {
                        service.writeLog("  → NOT restoring XCTrack (started from ControlButtons)")
                    }
                }
            }
        }
    }
}
