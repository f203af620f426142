/*
 * Connects the bound sensor service to the calibration activity and its view model. On connect, it
 * stores the service, hands it to the view model, starts detection, and applies thresholds that
 * were queued before the detector existed. It then replaces the view model's background jobs with
 * three: a lift counter and one-second lift flag, a one-second drop flag, and world-Z monitoring.
 * It then calls startVarioDetection again and starts calibration only when that returns true. On
 * disconnect, it clears the service reference and reports an error through the view model.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ServiceConnection for IMUCalibrationActivity
 */
class IMUCalibrationServiceConnection(val activity: IMUCalibrationActivity) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The binder is cast outside any try block, so a binder of another type throws
        // ClassCastException here.
        val binder = service as VarioServiceBinder
        activity.varioService = binder.service
        activity.isServiceBound = true

        // Debug service state
        android.util.Log.d("ServiceDebug", "VarioService connected")
        android.util.Log.d("ServiceDebug", "Service instance: ${activity.varioService}")
        android.util.Log.d("ServiceDebug", "SensorManager: ${activity.varioService?.sensorManager}")

        // Share service with ViewModel and initialize sensor fusion
        activity.viewModel.varioService = activity.varioService!!
        activity.viewModel.let { vm ->
            try {
                val sensorFusion = activity.varioService!!
                // A false result is turned into an exception so it takes the same catch path, and
                // the same setError report, as a thrown failure.
                if (sensorFusion.startVarioDetection()) {
                    vm.liftDetector = sensorFusion.liftDetector
                    // Pending thresholds are applied only after liftDetector is assigned. They are
                    // then cleared so the same values are not applied again on a later connection.
                    vm.liftDetectorReady = true
                    (vm.pendingThresholds)?.let { t ->
                        vm.setThresholds(
                            t.accThreshold, t.decThreshold, t.strongAccThreshold,
                            t.accReadings, t.decReadings, t.strongAccReadings,
                            t.antiFalseLift, t.antiLiftBounce, t.antiFalseDrop, t.antiDropBounce,
                            t.minNegVertSpeed, t.minNegVertSpeedStrongLift, t.maxPosVertSpeed
                        )
                        vm.pendingThresholds = null
                        android.util.Log.d("CalibrationViewModel", "Applied pending threshold update")
                    }
                    // Each connection launches new collectors in viewModelScope; those from an
                    // earlier connection are cancelled first so they do not run alongside the new
                    // ones.
                    vm.connectionJobs.forEach { it.cancel() }
                    vm.connectionJobs.clear()
                    // Two separate collectors run on the same detection flow, and each receives
                    // every event.
                    vm.connectionJobs += vm.viewModelScope.launch {
                        sensorFusion.liftDetector.detectionFlow.collect { event ->
                            if (event.isLiftStart) {
                                if (vm.calibrationState.value == IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST) {
                                    // The count rises only during the real-time test, while the
                                    // lift flag below is raised for any lift start.
                                    vm._liftCount.value = (vm._liftCount.value ?: 0) + 1
                                }
                                vm.liftJustDetected = true
                                // Each event starts its own reset timer; a second lift 0.6 s after
                                // the first is cleared by the first timer at 1.0 s, only 0.4 s
                                // after the second lift.
                                vm.viewModelScope.launch { delay(1000); vm.liftJustDetected = false }
                            }
                        }
                    }
                    vm.connectionJobs += vm.viewModelScope.launch {
                        sensorFusion.liftDetector.detectionFlow.collect { event ->
                            if (!event.isLiftStart) {
                                vm.dropJustDetected = true
                                vm.viewModelScope.launch { delay(1000); vm.dropJustDetected = false }
                            }
                        }
                    }
                    // Keeping monitoring in connectionJobs lets a later connection cancel it
                    // together with the collectors.
                    vm.connectionJobs += vm.viewModelScope.launch {
                        vm.startWorldZMonitoring()
                    }
                } else {
                    throw IllegalStateException("Failed to start VarioService detection")
                }
            } catch (e: Exception) {
                // This error is recorded, but execution continues to the second detection attempt
                // below.
                vm.setError("Failed to initialize sensor fusion: ${e.message}")
                android.util.Log.e("CalibrationViewModel", "Error in connectToService", e)
            }
        }

        // Try to start vario detection with safety checks
        try {
            // If the service reference is null, started is null and the else branch reports a
            // sensor error; calibration starts only on an explicit true.
            val started = activity.varioService?.startVarioDetection()
            if (started == true) {
                activity.viewModel.startCalibration()
            } else {
                android.util.Log.e("CalibrationActivity", "Failed to start vario detection")
                android.widget.Toast.makeText(activity, "Failed to start sensor detection", android.widget.Toast.LENGTH_LONG).show()
                activity.uiManager.statusText.text = "Sensor Error"
                activity.viewModel.setError("Sensor service failed to start")
            }
        } catch (e: SecurityException) {
            android.util.Log.e("CalibrationActivity", "SecurityException: Missing HIGH_SAMPLING_RATE_SENSORS permission", e)
            android.widget.Toast.makeText(activity, "Missing HIGH_SAMPLING_RATE_SENSORS permission", android.widget.Toast.LENGTH_LONG).show()
            activity.uiManager.statusText.text = "Permission Error"
            activity.viewModel.setError("Missing sensor permission")
        }
    }

    /**
     * Android calls this when the connection to the service is lost, not after a normal unbind.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        activity.varioService = null
        activity.isServiceBound = false
        android.widget.Toast.makeText(
            activity,
            "Sensor service disconnected",
            android.widget.Toast.LENGTH_LONG,
        ).show()
        activity.viewModel.setError("Sensor service disconnected")
    }
}
