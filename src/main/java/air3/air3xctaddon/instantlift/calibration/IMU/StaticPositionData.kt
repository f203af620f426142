package air3.air3xctaddon.instantlift.calibration.IMU

/**
 * Static position data capture
 */
data class StaticPositionData(
    val position: IMUCalibrationViewModel.DevicePosition,
    val accelerometerData: List<Float>,
    val gyroscopeData: List<Float>,
    val stabilityScore: Float,
    val gravityVector: FloatArray,
    val timestamp: Long
)
