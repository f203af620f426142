package air3.air3xctaddon.instantlift.calibration.IMU

/**
 * Static position data capture
 */
data class StaticPositionData(
    val position: IMUCalibrationViewModel.DevicePosition,
    val worldZSamples: List<Float>,
    val accelerometerSamples: List<Float>,
    val averageWorldZ: Float,
    val gravityVector: FloatArray,
    val timestamp: Long
)
