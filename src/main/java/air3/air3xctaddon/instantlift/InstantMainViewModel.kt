/*
 * Holds the screen state for lift detection, derived by polling an attached VarioService. Until
 * attachService is called, updateAppState reports ERROR, and the detection-status and
 * system-health updates do nothing. After attachService, a coroutine in viewModelScope refreshes
 * the detection status and app state every 500 ms, and refreshes system health while detection is
 * running, until varioService is cleared or the job is cancelled. startDetection and stopDetection
 * call into the service and then schedule a one-off refresh 100 ms later. Failures are logged and
 * shown through errorMessage, which clearErrorMessage resets to null.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLog

class InstantMainViewModel(application: Application) : AndroidViewModel(application) {

    // Base state
    enum class AppState {
        NOT_CALIBRATED,
        CALIBRATED_READY,
        DETECTION_RUNNING,
        RECORDING_FLIGHT,
        ERROR
    }

    /**
     * Written only when the computed state differs from the current one, so observers see changes
     * rather than every poll.
     */
    private val appStateLiveData = MutableLiveData<AppState>()
    val appState: LiveData<AppState> = appStateLiveData

    private val detectionRunningLiveData = MutableLiveData<Boolean>()
    val detectionRunning: LiveData<Boolean> = detectionRunningLiveData

    private val detectionStatusLiveData = MutableLiveData<DetectionStatus>()
    val detectionStatus: LiveData<DetectionStatus> = detectionStatusLiveData

    private val systemHealth = MutableLiveData<SystemHealth>()

    /**
     * errorMessage is public and mutable, and errorMessageLiveData is a read-only view of the same
     * object.
     */
    val errorMessage = MutableLiveData<String?>()
    val errorMessageLiveData: LiveData<String?> = errorMessage

    // Service connection
    var varioService: VarioService? = null
    var statusJob: Job? = null
    val isServiceConnected = MutableLiveData<Boolean>()



    init {
        // Initialize components
        application.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE)

        updateAppState()
    }

    /**
     * Cancelling the polling job here stops the loop even if varioService were still set.
     */
    override fun onCleared() {
        super.onCleared()
        stopPeriodicStatusUpdates()
        statusJob = null
        varioService = null
        // This class sets detectionRunning to true on attach and to false here.
        detectionRunningLiveData.value = false
    }

    fun clearErrorMessage() {
        errorMessage.value = null
    }

    private fun stopPeriodicStatusUpdates() {
        statusJob?.cancel()
        statusJob = null
    }

    /**
     * Connect to VarioService when it becomes available
     */
    fun attachService(service: VarioService) {
        varioService = service
        // Set to true as soon as a service is attached, even if the vario is not active yet.
        detectionRunningLiveData.value = true

        // Start periodic updates since detection is now running
        stopPeriodicStatusUpdates()
        // Any earlier polling job is cancelled first, so attaching again does not leave two loops
        // updating the same LiveData.
        statusJob = viewModelScope.launch {
            // Ends when varioService becomes null or the job is cancelled. The catch keeps one
            // failed poll from ending the loop, and running on viewModelScope keeps the LiveData
            // value setters on the main thread.
            while (isActive && varioService != null) {
                try {
                    updateDetectionStatus()
                    updateAppState()
                    if (detectionStatusLiveData.value?.isRunning == true) {
                        updateSystemHealth()
                    }
                } catch (e: Exception) {
                    Log.e("MainViewModel", "Error in status monitoring", e)
                }
                delay(500) // 500ms updates
            }
        }

        updateDetectionStatus()
        updateAppState()

        // Update system health if detection was already running
        if (service.isVarioActive()) {
            updateSystemHealth()
        }
    }

    /**
     * Start vario detection on the connected service
     */
    fun startDetection() {
        Log.d("InstantMainViewModel", "startDetection() called")
        Log.d("InstantMainViewModel", "varioService is null: ${varioService == null}")

        if (varioService == null) {
            Log.e("InstantMainViewModel", "VarioService is not connected")
            errorMessage.value = "Service not connected"
            return
        }

        Log.d("InstantMainViewModel", "Calling varioService.startVarioDetection()")

        // A false result changes no state and sets no error message; only a true result schedules
        // the refresh below.
        val success = varioService!!.startVarioDetection()
        Log.d("InstantMainViewModel", "startVarioDetection() returned: $success")
        if (success) {
            viewModelScope.launch {
                // Status is read again 100 ms after the call, outside the 500 ms polling cycle.
                delay(100)
                updateDetectionStatus()
                updateAppState()
            }
        }
    }

    fun stopDetection() {
        // With no service this call does nothing, yet the refresh still runs, and updateAppState
        // then yields ERROR.
        varioService?.stopVarioDetection()
        viewModelScope.launch {
            delay(100)
            updateDetectionStatus()
            updateAppState()
        }
    }

    fun updateAppState() {
        // Calibration is checked before activity, so an uncalibrated service reports
        // NOT_CALIBRATED even while its vario is active.
        val newState = when {
            varioService == null -> AppState.ERROR
            !varioService!!.preferences.isCalibrated -> AppState.NOT_CALIBRATED
            varioService!!.isVarioActive() -> AppState.DETECTION_RUNNING
            else -> AppState.CALIBRATED_READY
        }

        if (appStateLiveData.value != newState) {
            Log.d("MainViewModel", "App state changed from ${appStateLiveData.value} to $newState")
            appStateLiveData.value = newState
        }
    }

    fun updateDetectionStatus() {
        varioService?.let { service ->
            try {
                // Get current lift detector status
                val counters = service.liftDetector.getDetectionCounters()
                val isRunning = service.isVarioActive()

                // Fixed sensor quality value
                val sensorQuality = 0.8f // Default placeholder

                val newStatus = DetectionStatus(
                    sensorQuality,
                    counters.lastLiftTime,
                    isRunning,
                    counters.isInLift
                )

                // Only update LiveData if values have actually changed
                val currentStatus = detectionStatusLiveData.value
                // Only isRunning and isInLift are compared. For example, a new lastLiftTime while
                // isInLift stays true keeps the older DetectionStatus object published.
                if (currentStatus == null ||
                    currentStatus.isRunning != newStatus.isRunning ||
                    currentStatus.isInLift != newStatus.isInLift) {

                    Log.d("MainViewModel", "Detection status changed: running=${newStatus.isRunning}, inLift=${newStatus.isInLift}")
                    detectionStatusLiveData.value = newStatus
                    updateAppState()
                }

            } catch (e: Exception) {
                Log.e("MainViewModel", "Error updating detection status", e)
                // When this fails during polling, the message is written again on each failing 500
                // ms cycle.
                errorMessage.value = "Error updating detection status: ${e.message}"
            }
        }
    }

    fun updateSystemHealth() {
        varioService?.let { service ->
            try {
                // Get diagnostics from various components
                val sensorDiagnostics = service.getSensorDiagnostics()
                val audioDiagnostics = service.audioManager.getDiagnostics()

                // Get fusion engine status for sensor state
                val fusionState = try {
                    // A failure reading the fusion state is logged and treated as null, which
                    // yields "Not initialized" instead of aborting the whole health update.
                    service.fusionEngine.fusionState
                } catch (e: Exception) {
                    AppLog.error("VarioService", "Error getting fusion engine status: ${e.message}")
                    null
                }
                val sensorState = if (fusionState?.isInitialized == true) "Running" else "Not initialized"

                // The calibration score defaults to 0f if it was never stored in the preferences.
                val health = SystemHealth(
                    service.preferences.preferences.getFloat("calibration_quality_score", 0f),
                    sensorDiagnostics,
                    audioDiagnostics,
                    sensorState
                )

                systemHealth.value = health

            } catch (e: Exception) {
                Log.e("MainViewModel", "Error updating system health", e)
                errorMessage.value = "Error updating system health: ${e.message}"
            }
        }
    }
}
