package air3.air3xctaddon.instantlift.calibration.IMU

import android.os.SystemClock

/**
 * Movement test result storage
 */
data class MovementTestData(
    val testType: IMUCalibrationViewModel.MovementTestType,
    val worldZAcceleration: List<Float>,
    val validationResult: Boolean,
    val averageAcceleration: Float,
    val timestamp: Long = SystemClock.elapsedRealtime()
)
