/*
 * Dispatches configuration-screen buttons by kind, reading and setting shared state held on
 * ConfigActivity such as the logging flag, the dialog flags and the pending import path. Starting
 * logging first checks LoggingManager. If another source already started it, the handler reports
 * that source and only syncs the UI flag. Otherwise it prepares a dated log file, starts
 * LoggingManager on it, and then hands the same file to activity.monitorEvents on a background
 * coroutine. Export either opens the export dialog or first requests storage permission, depending
 * on the Android version; import launches a file picker.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Button handler picked by kind: 0 toggles logging, 1 starts export, 2 picks an import file, 3
 * dismisses the import dialog, 4 closes the export dialog, any other value resets importSucceeded.
 */
class LoggingActions(private val activity: ConfigActivity, private val kind: Int) :
    () -> Unit {
    override fun invoke() {
        when (kind) {
        // When stopping, LoggingManager is stopped before the UI flag is cleared, and diagnostics
        // are logged both before and after the toast.
        0 -> if (activity.isLoggingActive.value) {
                            LoggingManager.stopLogging(activity, "ConfigActivity")
                            activity.setLoggingActive(false)
                            LoggingManager.logDiagnostics(activity, activity.varioService)
                            val message = activity.getString(R.string.logging_stopped)
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                            LoggingManager.logDiagnostics(activity, activity.varioService)
                        } else {
                            try {
                                // LoggingManager can be active while the activity's flag is false,
                                // which means logging was started by another source; no new file
                                // is created in that case.
                                if (LoggingManager.isActive) {
                                    val detector =
                                        LoggingManager.startSource ?: "Unknown"
                                    // The start time is shown as local HH:mm:ss, and a null source
                                    // or start time shows as "Unknown".
                                    val time = LoggingManager.startTimeMillis?.let { startTime ->
                                        SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                                            .format(Date(startTime))
                                    } ?: "Unknown"
                                    val message = activity.getString(
                                        R.string.logging_already_active,
                                        detector,
                                        time
                                    )
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                                    // The UI flag is set to true here so the button reflects the
                                    // logging that is already running.
                                    activity.setLoggingActive(true)
                                } else {
                                    // The name carries only a yyyyMMdd stamp, so every start on
                                    // the same day produces the same file name.
                                    val timestamp = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                                        .format(Date())
                                    val logFileName = "AIR3_XCT_Addon_$timestamp.log"
                                    // getExternalFilesDir returns null when external storage is
                                    // unavailable, so the Logs folder then falls back to internal
                                    // filesDir.
                                    val baseDir = activity.getExternalFilesDir(null)
                                    val logDir =
                                        baseDir?.let { File(it, "Logs") }
                                            ?: File(activity.filesDir, "Logs")
                                    // If the directory cannot be created, the return leaves invoke
                                    // with a toast and logging is never started.
                                    if (!logDir.exists()) {
                                        if (!logDir.mkdirs()) {
                                            val message = activity.getString(
                                                R.string.error_create_log_directory
                                            )
                                            Toast.makeText(activity, message, Toast.LENGTH_LONG)
                                                .show()
                                            return
                                        }
                                    }
                                    // Even an existing directory may be unwritable, which is
                                    // reported with its absolute path before giving up.
                                    if (!logDir.canWrite()) {
                                        val message = activity.getString(
                                            R.string.error_cannot_write_log_directory,
                                            logDir.absolutePath
                                        )
                                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                                        return
                                    }
                                    val logFile = File(logDir, logFileName)
                                    // Logging is started on the file before the monitor coroutine
                                    // is launched on the same file.
                                    LoggingManager.startLogging(activity, logFile, activity.varioService)
                                    // These names form the full list of event types handed to
                                    // monitorEvents.
                                    val eventTypes = listOf(
                                        "TAKEOFF", "LANDING",
                                        "BATTERY50", "BATTERY40", "BATTERY30", "BATTERY20",
                                        "BATTERY10", "BATTERY5", "BATTERY_CHARGING", "BATTERY_DISCHARGING",
                                        "START_THERMALING", "STOP_THERMALING",
                                        "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED", "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED",
                                        "SYSTEM_GPS_OK",
                                        "AIRSPACE_CROSSED", "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN", "AIRSPACE_CROSSED_SOON", "AIRSPACE_OBSTACLE",
                                        "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED",
                                        "BUTTON_CLICK", "CALL_REJECTED",
                                        "COMP_TURNPOINT_PREV", "_LANDING_CONFIRMATION_NEEDED",
                                        "BT_OK", "BT_KO",
                                        "TEST"
                                    )
                                    // monitorEvents runs on the IO dispatcher in its own scope, so
                                    // invoke returns right away.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        activity.monitorEvents(eventTypes, logFile)
                                    }
                                }
                            } catch (e: Exception) {
                                // Any exception from the start path ends up here; e.message can be
                                // null, and that null is passed to the string format as is.
                                val message = activity.getString(
                                    R.string.error_start_logging,
                                    e.message
                                )
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            }
                        }
            // From Android 10 on no write permission is requested; showing the export dialog is what
            // starts the export flow.
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            activity.setExportDialogShown(true)
                        } else {
                            // Before Android 10, the dialog opens only when WRITE_EXTERNAL_STORAGE
                            // is already granted.
                            val writePermission = ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                            if (writePermission) {
                                activity.setExportDialogShown(true)
                            } else {
                                // Without the permission, exportLauncher asks for it; whatever
                                // happens next is handled by that launcher's callback.
                                activity.exportLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            }
                        }
            // The picker is restricted to the MIME type text/xml.
            2 -> activity.importLauncher.launch("text/xml")
            3 -> {
                // Cancelling hides the dialog and drops the pending path, so nothing is left to
                // import.
                activity.showImportDialog.value = false
                activity.importFilePath.value = null
            }
            // Closing here only hides the dialog and starts no export.
            4 -> activity.setExportDialogShown(false)
            else -> activity.importSucceeded.value = false
        }
    }
}
