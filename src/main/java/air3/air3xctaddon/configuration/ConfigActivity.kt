package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import air3.air3xctaddon.VarioServiceConnection
import air3.air3xctaddon.configuration.LoggingManager as AppLogger
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File

/**
 * Activity for managing all add-on settings.
 * It binds to VarioService, hosts the configuration screen built with Jetpack Compose,
 * and handles importing and exporting saved configurations.
 */
class ConfigActivity : ComponentActivity() {

    // --- VarioService Connection ---
    var varioService: VarioService? = null
    var isBound = false

    // Connection to VarioService
    private val connection = VarioServiceConnection(this, 1)

    // --- State Management ---
    /**
     * State: Logging session status.
     * true = session active, false = no session
     */
    @JvmField val isLoggingActive: MutableState<Boolean> =
        mutableStateOf(false)

    /**
     * State: set when an import brought in tracklog export configs.
     */
    @JvmField val importSucceeded: MutableState<Boolean> =
        mutableStateOf(false)

    /**
     * State: logging session details, null when there are none.
     */
    internal val loggingSession: MutableState<String?> =
        mutableStateOf(null)

    // Whether the import dialog (for the copied file at importFilePath) and the export dialog show
    @JvmField val showImportDialog = mutableStateOf(false)
    internal val importFilePath = mutableStateOf<String?>(null)
    @JvmField val showExportDialog = mutableStateOf(false)

    /**
     * ActivityResultLauncher for picking a configuration file to import.
     */
    internal val importLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.GetContent()
        ) { uri: android.net.Uri? -> ConfigActivityResultHandler(this, 0).onActivityResult(uri) }

    /**
     * ActivityResultLauncher for choosing the export destination.
     */
    internal val exportLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
        ) { granted: Boolean -> ConfigActivityResultHandler(this, 1).onActivityResult(granted) }

    /**
     * Called when the activity is created.
     * Binds to VarioService and sets up the configuration UI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wall-clock time at device boot, shared through AppLogger
        AppLogger.bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()

        // Reflect current logging state in UI on resume
        setLoggingActive(AppLogger.isActive)

        // Check if logging is already active (e.g., user switched from another activity)
        if (AppLogger.isActive) {
            val sessionSource = AppLogger.startSource ?: "Unknown"
            val formattedStartTime = AppLogger.startTimeMillis?.let { millis ->
                java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    .format(java.util.Date(millis.toLong()))
            } ?: "Unknown"
            
            // Log to file
            AppLogger.log("=== ConfigActivity RESUMED ===")
            AppLogger.log("Found active logging session:")
            AppLogger.log("  Source: $sessionSource")
            AppLogger.log("  Started: $formattedStartTime")
            AppLogger.log("===============================")
            
            // Also log to Logcat
            Log.d("ConfigActivity", "Resumed with active logging from: $sessionSource")
        } else {
            Log.d("ConfigActivity", "Resumed with no active logging")
        }

        // Bind to the VarioService.
        val intent = Intent(this, VarioService::class.java)
        // The service reference arrives later through the connection callback, so varioService can
        // still be null right after this call.
        bindService(intent, connection, Context.BIND_AUTO_CREATE)

        // UI composition
        setContent { ConfigActivityLambda(this@ConfigActivity, 1).invoke(currentComposer, 0) }
    }

    /**
     * Sets the logging active state.
     * This is a method so it can be called from lambda context.
     */
    fun setLoggingActive(active: Boolean) {
        isLoggingActive.value = active
    }

    /**
     * Shows or hides the export dialog.
     */
    fun setExportDialogShown(shown: Boolean) {
        showExportDialog.value = shown
    }

    /**
     * Called when the activity is being destroyed.
     * Unbinds from VarioService.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Only a successful binding is undone here; unbinding a connection that was never bound
        // would throw.
        if (isBound) {
            unbindService(connection)
            isBound = false
            AppLogger.log("✓ VarioService unbound")
        }
    }

    /**
     * Called on the main thread once event monitoring has been set up.
     */
    private fun onLoggingStarted(destination: File) {
        // Receives varioService as it is at this moment, which is null if the binding has not
        // completed yet.
        AppLogger.startServiceStatusPolling(varioService) // Start the regular status broadcast

        setLoggingActive(true)

        Toast.makeText(
            this,
            getString(R.string.logging_started_file, destination.absolutePath),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Import/export helpers.
     */
    internal suspend fun runImport(path: String, selections: ImportSelections) {
        // Imported settings are always applied at once; there is no path that only stages them.
        val applyImmediately = true
        ConfigUtils.instance.importConfig(this, path, applyImmediately, selections)
            .onSuccess {
                // When tracklog export configs were imported, let the UI react instead of showing a toast.
                if (selections.tracklogExportConfigs) {
                    // With tracklog export configs the screen reacts to this flag and no success
                    // toast is shown, so the flag must be observed or the user sees no
                    // confirmation.
                    importSucceeded.value = true
                } else {
                    Toast.makeText(this@ConfigActivity, getString(R.string.config_import_success), Toast.LENGTH_LONG).show()
                }
            }
            .onFailure { e ->
                val errorMessage = getString(R.string.config_import_failed, e.message)
                Toast.makeText(this@ConfigActivity, errorMessage, Toast.LENGTH_LONG).show()
            }
    }

    internal suspend fun reportExport(selections: ExportSelections) {
        ConfigUtils.instance.exportConfig(this, selections)
            .onSuccess { result ->
                val fileName = File(result).name
                // The destination is told apart only by substrings of the returned path; a path
                // without either substring is reported as app storage.
                val message = if (result.contains("Downloads") || result.contains("AIR3_XCT_Addon_Config")) {
                    getString(R.string.config_export_success, fileName)
                } else {
                    getString(R.string.config_export_success_app_storage, fileName)
                }
                Toast.makeText(this@ConfigActivity, message, Toast.LENGTH_LONG).show()
            }
            .onFailure { e ->
                val errorMessage = getString(R.string.config_export_failed, e.message)
                Toast.makeText(this@ConfigActivity, errorMessage, Toast.LENGTH_LONG).show()
            }
    }

    /**
     * Logs the XCTrack events being monitored, then reports logging as started
     * on the main thread.
     */
    internal suspend fun monitorEvents(systemEvents: List<String>, file: File) {
        try {
            // A database failure does not stop logging from starting; the catch below still
            // reports it as started.
            val db = AppDatabase.getDatabase(this@ConfigActivity)
            // Takes only the first emission of the event list, a snapshot, so events added later
            // are not listed here.
            val customEvents = db.eventDao().observeEvents().first()
                .filter { it.type == "event" }
                .map { it.name }

            // Custom events come first in the combined list and duplicates are kept, so the total
            // can count one name twice.
            val allEvents = customEvents + systemEvents

            AppLogger.log("Monitoring ${allEvents.size} XCTrack events:")
            AppLogger.log("System events (${systemEvents.size}): ${systemEvents.joinToString(", ")}")
            AppLogger.log("Custom events (${customEvents.size}): ${customEvents.joinToString(", ")}")
            AppLogger.log("Listening for action formats:")
            AppLogger.log("  - org.xcontest.XCTrack.Event.[EVENT_NAME]")
            AppLogger.log("  - org.xcontest.XCTrack.Event.[EVENT_NAME]")
            AppLogger.log("  - air3.air3xctaddon.[EVENT_NAME] (includes vario events)")
            AppLogger.log("  - org.xcontest.XCTrack.KeyEvent")
            AppLogger.log("  - air3.air3xctaddon.EVENT")
            AppLogger.log("---")

            // onLoggingStarted touches state and shows a toast, so it is posted to the main thread
            // whatever dispatcher this runs on; the scope is not tied to the activity lifecycle.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                .launch { onLoggingStarted(file) }


        } catch (e: Exception) {
            AppLogger.log("ERROR: Failed to get custom events from database: ${e.message}")
            // Same start as on success, so logging is reported as started even when the custom
            // event list could not be read.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                .launch { onLoggingStarted(file) }
        }
    }
}
