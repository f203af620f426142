package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.util.Log
import kotlinx.coroutines.flow.collect

/**
 * Collect and process connection state from sensor manager
 */
suspend fun IMUCalibrationViewModel.collectConnectionState(service: VarioService) {
    // This collect runs for as long as the calling coroutine lives and never returns by itself.
    service.sensorManager.connectionStates.collect { connectionState ->
        when (connectionState) {
            is ConnectionState.FusedDataProcessed -> {
                // Enhanced fused data processing for calibration
                val fusedData = connectionState.data

                // Set loading to false when sensors are active
                if (isLoading.value == true) {
                    // Loading is cleared the first time any fused, accelerometer or gyroscope
                    // state arrives, and the captured flags are refreshed once at that point.
                    isLoading.value = false
                    refreshAlreadyCaptured()
                }

                // This logs every fused update, so it fires at the sensor rate.
                Log.d("CalibrationViewModel", "FusedDataProcessed: $fusedData")
            }

            is ConnectionState.AccelerometerConnected -> {
                // Set loading to false when accelerometer is connected
                if (isLoading.value == true) {
                    isLoading.value = false
                    refreshAlreadyCaptured()
                }
                // Accelerometer data available via connectionState.data.samples
                // Averages computed during capture for static position validation
            }
            is ConnectionState.GyroscopeConnected -> {
                // Set loading to false when gyroscope is connected
                if (isLoading.value == true) {
                    isLoading.value = false
                    refreshAlreadyCaptured()
                }
            }
            is ConnectionState.MagnetometerConnected,
            is ConnectionState.MagnetometerDisconnected,
            is ConnectionState.MagnetometerError -> {
                // No local processing in ViewModel
            }

            is ConnectionState.MagnetometerData -> {
                // No local processing in ViewModel
            }
            is ConnectionState.HeadingUpdate -> {
                // No local processing in ViewModel
            }
            is ConnectionState.Disconnected,
            is ConnectionState.Calibrated,
            is ConnectionState.PressureTemp -> {
                // No direct handling needed for calibration
            }
        }
    }
}
