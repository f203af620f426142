/*
 * Collects timestamped diagnostic lines in a shared in-memory buffer and appends them to a
 * caller-supplied file. startLogging opens a session: it records the file and start time, clears
 * the buffer, and registers a system receiver and a local broadcast receiver for event actions.
 * log stamps each line with wall time derived from bootTimeMillis, buffers it, and flushes when
 * 1000 entries pile up. stopLogging writes a summary, flushes, cancels polling, unregisters both
 * receivers and resets the session fields. logDiagnostics writes a one-off report through log and
 * can be called at any time.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.instantlift.VarioService.VarioService

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

import androidx.core.app.ActivityCompat

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcastHelper

object LoggingManager {
    private const val TAG = "LoggingManager"

    // === Static Logging Management ===
    private var serviceStatusReceiver: SystemBroadcastLogger? = null
    /**
     * Holds the registered local receiver. While it is non-null, stopLogging unregisters it
     * through LocalBroadcastManager.
     */
    private var logFile: VarioLocalBroadcastReceiver? = null
    /**
     * This is the flush target. stopLogging does not reset it, so lines logged after a session
     * still reach this file on a later flush.
     */
    private var logFile2: File? = null
    var isActive = false
        private set
    var startSource: String? = null
        private set
    var startTimeMillis: Long? = null
        private set
    /**
     * Each entry pairs an elapsedRealtime value in ms with a formatted line. All access
     * synchronizes on the list itself.
     */
    private val logBuffer = ArrayList<Pair<Long, String>>()
    private var pollingJob: Job? = null
    /**
     * Estimates wall-clock time at boot, once, when the object is initialized. If
     * currentTimeMillis is X while elapsedRealtime is 5000, boot is X-5000, so an event at elapsed
     * 7000 is printed as X+2000.
     */
    var bootTimeMillis: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    fun startLogging(context: Context, logFile2: File, service: VarioService?) {
        if (isActive) {
            log("⚠️ Logging already active from source: $startSource")
            log("⚠️ New start request from: ConfigActivity - IGNORED")
            return
        }

        val timestamp = SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(Date())
        val logFileName = "AIR3_XCT_Config_$timestamp.log"
        // Falls back to internal storage when external files are unavailable. If the Logs
        // directory cannot be created, the method returns before isActive is set, so no session
        // starts.
        val baseDirectory = context.getExternalFilesDir(null) ?: context.filesDir
        val logsDirectory = File(baseDirectory, "Logs")
        if (!logsDirectory.exists() && !logsDirectory.mkdirs()) {
            Log.e(TAG, "Failed to create log directory: ${logsDirectory.absolutePath}")
            log("✗ Failed to create log directory: ${logsDirectory.absolutePath}")
            return
        }

        File(logsDirectory, logFileName)
        this.logFile2 = logFile2
        isActive = true
        startSource = "ConfigActivity"
        startTimeMillis = SystemClock.elapsedRealtime()

        // Drops anything buffered before this session, so only the header below and later lines
        // are written.
        synchronized(logBuffer) { logBuffer.clear() }

        val startTimeString = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        log("=== LOGGING STARTED ===")
        log("Source: $startSource")
        log("Start Time: $startTimeString")
        log("Log File: ${logFile2?.absolutePath}")
        log("========================")

        val actions = listOf(
            "TAKEOFF", "LANDING", "BATTERY50", "BATTERY40", "BATTERY30", "BATTERY20", "BATTERY10", "BATTERY5",
            "BATTERY_CHARGING", "BATTERY_DISCHARGING", "START_THERMALING", "STOP_THERMALING",
            "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED", "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED",
            "SYSTEM_GPS_OK", "AIRSPACE_CROSSED", "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN",
            "AIRSPACE_CROSSED_SOON", "AIRSPACE_OBSTACLE", "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED",
            "BUTTON_CLICK", "CALL_REJECTED", "COMP_TURNPOINT_PREV", "_LANDING_CONFIRMATION_NEEDED",
            "BT_OK", "BT_KO", "TEST"
        )

        // isActive is already true here, so stopLogging runs a full teardown. That teardown also
        // nulls startSource and startTimeMillis and clears the header lines just buffered.
        if (serviceStatusReceiver != null || logFile != null) {
            log("⚠️ Receivers already registered, cleaning up before re-registering")
            stopLogging(context.applicationContext, "LoggingManager.setupLogReceiver")
        }

        val systemReceiver = SystemBroadcastLogger()
        val localReceiver = VarioLocalBroadcastReceiver(service)

        val systemFilter = IntentFilter().apply {
            for (action in actions) {
                // These are the event actions of the external app, plus its key event and this
                // app's own EVENT action.
                addAction("org.xcontest.XCTrack.Event.$action")
                addAction("org.xcontest.XCTrack.Event.$action")
            }
            addAction("org.xcontest.XCTrack.KeyEvent")
            addAction("air3.air3xctaddon.EVENT")
        }

        val localFilter = IntentFilter().apply {
            for (action in actions) {
                // The local filter covers the same event names under this app's prefix, plus six
                // vario actions, 37 in total.
                addAction("air3.air3xctaddon.$action")
            }
            addAction("air3.air3xctaddon.VARIO_DETECTION_STARTED")
            addAction("air3.air3xctaddon.VARIO_DETECTION_STOPPED")
            addAction("air3.air3xctaddon.PRESSURE_VERTICAL_SPEED")
            addAction("air3.air3xctaddon.BEEP_EVENT")
            addAction("air3.air3xctaddon.VARIO_DEBUG_LOG")
            addAction("air3.air3xctaddon.UPDATE_EVENTS")
        }

        try {
            val appContext = context.applicationContext
            ActivityCompat.registerReceiver(appContext, systemReceiver, systemFilter, ActivityCompat.RECEIVER_EXPORTED)
            serviceStatusReceiver = systemReceiver
            log("✓ System BroadcastReceiver registered with ${systemFilter.countActions()} actions")

            LocalBroadcastHelper.getInstance(appContext).registerReceiver(localReceiver, localFilter)
            logFile = localReceiver
            log("✓ Local BroadcastReceiver registered with ${localFilter.countActions()} actions")
            isActive = true

            log("=== SERVICE STATUS CHECK ===")
            logServiceStatus(service)
            log("========================")
        } catch (e: Exception) {
            log("✗ ERROR: Failed to register BroadcastReceiver: ${e.message}")
            Log.e(TAG, "Failed to register BroadcastReceiver", e)
        }
    }

    fun startServiceStatusPolling(service: VarioService?) {
        // Cancelling first keeps at most one polling job started here. It runs on the main thread
        // in its own scope, and only this cancel or stopLogging ends it.
        pollingJob?.cancel() // Cancel any existing job
        pollingJob = CoroutineScope(Dispatchers.Main).launch {
            pollServiceStatus(service)
        }
    }

    fun stopLogging(context: Context, source: String) {
        // Returns early, but the warning still lands in the buffer.
        if (!isActive) {
            log("⚠️ Stop logging request from $source, but logging was already stopped")
            return
        }

        val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        log("=== LOGGING STOPPED ===")
        log("Stopped by: $source")
        log("Originally started by: $startSource")
        log("Stop Time: $endTime")
        // Worked example: 125000 ms elapsed gives 125000/60000 = 2 minutes and (125000 %
        // 60000)/1000 = 5 seconds, so the summary reads "2m 5s".
        val duration = startTimeMillis?.let {
            val elapsedMillis = SystemClock.elapsedRealtime() - it
            "${elapsedMillis / 60000}m ${(elapsedMillis % 60000) / 1000}s"
        } ?: "Unknown"
        log("Session Duration: $duration")
        log("========================")

        // Lines logged after this flush, such as the unregister results, go to Logcat only,
        // because the buffer is cleared at the end.
        flushBuffer() // Flush any remaining logs before stopping

        // Stop polling job
        pollingJob?.cancel()
        pollingJob = null

        val appContext = context.applicationContext
        serviceStatusReceiver?.let {
            try {
                // An IllegalArgumentException means the receiver was not registered. In that case
                // the field is kept rather than nulled.
                appContext.unregisterReceiver(it)
                log("✓ Static system receiver unregistered")
                serviceStatusReceiver = null
            } catch (e: IllegalArgumentException) {
                log("⚠️ Static system receiver was not registered: ${e.message}")
            } catch (e: Exception) {
                log("✗ Error unregistering static system receiver: ${e.message}")
            }
        }

        logFile?.let {
            try {
                LocalBroadcastHelper.getInstance(appContext).unregisterReceiver(it)
                log("✓ Static local receiver unregistered")
                logFile = null
            } catch (e: IllegalArgumentException) {
                log("⚠️ Static local receiver was not registered: ${e.message}")
            } catch (e: Exception) {
                log("✗ Error unregistering static local receiver: ${e.message}")
            }
        } ?: log("⚠️ No static local receiver to unregister")

        isActive = false
        startSource = null
        startTimeMillis = null
        // This clear also discards lines logged during the unregister steps above.
        synchronized(logBuffer) { logBuffer.clear() }
    }

    private fun flushBuffer() {
        try {
            logFile2?.let { file ->
                synchronized(logBuffer) {
                    // Sorting by elapsed time writes lines in event order even when a caller
                    // passes an earlier elapsedTime after later lines.
                    val sortedLogs = logBuffer.sortedBy { it.first }
                    // Opened in append mode, so successive sessions accumulate in the same file.
                    FileWriter(file, true).use { writer ->
                        for (entry in sortedLogs) {
                            writer.append(entry.second).append('\n')
                        }
                        writer.flush()
                    }
                    // The buffer is cleared only after a successful write. On an exception the
                    // entries stay and are retried on the next flush.
                    logBuffer.clear()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to flush log buffer", e)
        }
    }

    /**
     * elapsedTime, when given, must be on the SystemClock.elapsedRealtime timebase, since it is
     * both the sort key and converted to wall time with bootTimeMillis.
     */
    fun log(message: String, elapsedTime: Long? = null) {
        try {
            // Without an explicit time, the line is stamped with the current elapsedRealtime. Both
            // the sort key and the printed wall time come from this one value.
            val eventTime = elapsedTime ?: SystemClock.elapsedRealtime()
            val systemTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                    .format(Date(bootTimeMillis + eventTime))
            // The tag falls back to "ConfigActivity" when no session source is set, for example
            // after stopLogging.
            val formattedMessage = "[$systemTime] [${startSource ?: "ConfigActivity"}] $message"
            Log.d(TAG, formattedMessage)
            synchronized(logBuffer) {
                logBuffer.add(Pair(eventTime, formattedMessage))
                // flushBuffer locks the same list again; JVM monitors are reentrant, so nesting
                // inside this block does not deadlock. Without logFile2 the flush writes nothing,
                // and the buffer keeps growing past 1000.
                if (logBuffer.size >= 1000) flushBuffer()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write to static log: $message", e)
        }
    }

    private fun logServiceStatus(service: VarioService?) {
        // A null service logs nothing, not even a "not accessible" line.
        service?.let {
            log("✓ VarioService is accessible")
            log("  Internal isRunning flag: ${it.detectionActive}")
            log("  SensorManager isCollecting: ${it.sensorManager.isRunning}")
            log("  Combined result: ${it.isVarioActive()}")
            val diagnostics = it.audioManager.getDiagnostics()
            // A missing key or any value other than a case-insensitive "true" reads as false.
            val isPlayingVario = diagnostics["is_playing_vario"]?.toBoolean() ?: false
            val isPlayingLift = diagnostics["is_playing_lift"]?.toBoolean() ?: false
            log("  Audio actually playing: vario=$isPlayingVario, lift=$isPlayingLift")
        }
    }

    fun logDiagnostics(context: Context, service: VarioService?) {
        log("═══════════════════════════════════════════════")
        log("███ COMPREHENSIVE SYSTEM DIAGNOSTICS ███")
        // Uses the same boot-based conversion as the line prefixes, so both times agree.
        log("Time: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(SystemClock.elapsedRealtime() + bootTimeMillis))}")
        log("═══════════════════════════════════════════════")

        logServiceStatus(service)

        log("=== XCTRACK INSTALLATION CHECK ===")
        try {
            val packageInfo = context.packageManager.getPackageInfo("org.xcontest.XCTrack", 0)
            log("✓ XCTrack is installed")
            log("  Package: org.xcontest.XCTrack")
            log("  Version: ${packageInfo.versionName} (${packageInfo.versionCode})")
            log("  First install: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(packageInfo.firstInstallTime))}")
            log("  Last update: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(packageInfo.lastUpdateTime))}")
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val isRunning = try {
                activityManager.appTasks.any { it.taskInfo.topActivity?.packageName == "org.xcontest.XCTrack" }
            } catch (e: Exception) {
                log("  Error checking running tasks: ${e.message}")
                false
            }
            log("  Currently running: $isRunning")
            val launchIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
            log("  Launch intent available: ${launchIntent != null}")
        } catch (e: PackageManager.NameNotFoundException) {
            log("✗ XCTrack is NOT installed")
            log("  This explains why no XCTrack events are being received")
            log("  Install XCTrack from the Play Store to test event processing")
        } catch (e: Exception) {
            log("✗ Error checking XCTrack: ${e.message}")
        }

        log("=== DATABASE STATUS CHECK ===")
        try {
            // The check runs on an IO coroutine and is not awaited, so its lines can arrive after
            // later sections. This catch sees only failures to launch, not exceptions inside
            // checkDatabaseStatus.
            CoroutineScope(Dispatchers.IO).launch { checkDatabaseStatus(context) }
        } catch (e: Exception) {
            log("✗ Database error: ${e.message}")
        }

        log("=== PERMISSIONS CHECK ===")
        // POST_NOTIFICATIONS exists only from API 33, so it is checked only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            log("POST_NOTIFICATIONS: ${ActivityCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED}")
        }
        log("ACCESS_FINE_LOCATION: ${ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED}")
        log("ACCESS_COARSE_LOCATION: ${ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED}")
        log("HIGH_SAMPLING_RATE_SENSORS: ${ActivityCompat.checkSelfPermission(context, android.Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) == android.content.pm.PackageManager.PERMISSION_GRANTED}")

        log("=== BROADCAST SENDING TEST ===")
        try {
            // The action matches one in the system filter from startLogging, so an active
            // session's receiver can pick it up.
            val testIntent = Intent("org.xcontest.XCTrack.Event.TEST")
            testIntent.putExtra("formatArgs", "Test broadcast")
            context.sendBroadcast(testIntent)
            log("✓ Test broadcast sent successfully")
        } catch (e: Exception) {
            log("✗ Failed to send test broadcast: ${e.message}")
        }

        log("=== SYSTEM RESOURCES CHECK ===")
        try {
            val runtime = Runtime.getRuntime()
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            val maxMemory = runtime.maxMemory()
            // Integer division truncates to whole megabytes; for example, 268435456 bytes shows as
            // 256 MB.
            log("Memory Usage: ${usedMemory / 1024 / 1024} MB / ${maxMemory / 1024 / 1024} MB")
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            log("System Memory: Available=${memInfo.availMem / 1024 / 1024} MB, Total=${memInfo.totalMem / 1024 / 1024} MB")
        } catch (e: Exception) {
            log("✗ Error checking system resources: ${e.message}")
        }

        log("═══════════════════════════════════════════════")
        log("███ DIAGNOSTICS COMPLETED ███")
        log("═══════════════════════════════════════════════")
    }
}
