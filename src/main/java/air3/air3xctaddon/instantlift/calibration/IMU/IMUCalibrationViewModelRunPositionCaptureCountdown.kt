/*
 * Counts down three seconds, then restarts the sensor job to capture a static position.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun IMUCalibrationViewModel.runPositionCaptureCountdown(
    position: IMUCalibrationViewModel.DevicePosition
) {
    // Publishes 3, 2 and 1 one second apart, then 0.
    for (countdown in 3 downTo 1) {
        _captureTarget.setValue(Integer.valueOf(countdown))
        delay(1000L)
    }
    _captureTarget.setValue(0)
    // Cancels any earlier job so that only one capture runs.
    sensorJob?.cancel()
    sensorJob = viewModelScope.launch {
        captureStaticPosition(position)
    }
}
