package air3.air3xctaddon.instantlift.calibration.IMU

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collect
import util.MathUtils
import kotlin.math.sqrt

suspend fun IMUCalibrationViewModel.captureStaticPosition(position: IMUCalibrationViewModel.DevicePosition) {
    val capturedSamples = mutableListOf<FloatArray>()
    var sensorAxesOrder: IntArray? = null

    val staticPositionSamples = mutableListOf<FloatArray>()

    val service = varioService
    if (service == null) {
        setError("Sensor service unavailable")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
        return
    }

    // As with the movement test, the collect only ends through the 5000 ms timeout.
    withTimeoutOrNull(5000L) { // 5 second capture window with timeout
        service.sensorReadingFlow.collect { connectionState ->
            if (_captureInProgress.value != true || connectionState == null) return@collect

            // Only accelerometer states contribute samples; every other connection state is
            // ignored during capture.
            when (connectionState) {
                is app.sensor.data.SensorReading -> {
                    // Read raw accelerometer values
                    val rawSamples = connectionState.accelerometer
                    capturedSamples.add(rawSamples)
                    // The same samples array is added to both lists, so the two mean squares below
                    // come out equal.
                    staticPositionSamples.add(connectionState.accelerometer)
                    // The axis order is taken from the first accelerometer sample only.
                    if (sensorAxesOrder == null) {
                        sensorAxesOrder = intArrayOf(0, 1, 2)
                    }
                }
                else -> {}
            }
        }
    }

    if (capturedSamples.isEmpty()) {
        setError("No sensor data available during capture")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
        return
    }

    // Stability score from the mean squared values of both sample lists
    val accelMeanSquare = capturedSamples.map { sample ->
        sample.map { it * it }.sum() / sample.size
    }.average().toFloat()
    val staticMeanSquare = staticPositionSamples.map { sample ->
        sample.map { it * it }.sum() / sample.size
    }.average().toFloat()
    // The clamp keeps the score in 0..1; with raw readings near 9.81 m/s² the mean square far
    // exceeds 1, which gives a score of 0.
    val staticityScore = 1.0f - MathUtils.clamp((accelMeanSquare + staticMeanSquare) / 2, 0.0f, 1.0f)

    // Average gravity vector over all accelerometer samples
    val finalGravityVector = floatArrayOf(0.0f, 0.0f, 0.0f)
    // Only the first three values of each sample are summed as x, y, z.
    for (sample in capturedSamples) {
        finalGravityVector[0] += sample[0]
        finalGravityVector[1] += sample[1]
        finalGravityVector[2] += sample[2]
    }
    finalGravityVector[0] /= capturedSamples.size
    finalGravityVector[1] /= capturedSamples.size
    finalGravityVector[2] /= capturedSamples.size

    // Gravity Magnitude Validation
    val ax = finalGravityVector[0]
    val ay = finalGravityVector[1]
    val az = finalGravityVector[2]

    val gravityMagnitude = sqrt(ax * ax + ay * ay + az * az)
    val expectedGravity = 9.81f // m/s²
    val deviation = kotlin.math.abs(gravityMagnitude - expectedGravity)
    val validThreshold = 0.5f // Allow deviation of up to 0.5 m/s²

    // A device at rest reads about 9.81 m/s²; a magnitude outside 9.31..10.31 counts as moving or
    // disturbed.
    if (deviation > validThreshold) {
        setError("Invalid gravity magnitude: ${String.format("%.2f", gravityMagnitude)} m/s². Ensure device is static.")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
        return
    }

    // Normalize gravity vector for dot product (direction only, magnitude ~1.0)
    val gx = ax / gravityMagnitude
    val gy = ay / gravityMagnitude
    val gz = az / gravityMagnitude

    // Calculate dot product of normalized gravity vector with axis vector
    val axisVector = when (position) {
        IMUCalibrationViewModel.DevicePosition.HORIZONTAL -> floatArrayOf(0f, 0f, 1f)      // Z-axis
        IMUCalibrationViewModel.DevicePosition.VERTICAL -> floatArrayOf(0f, 1f, 0f)    // Y-axis, upright as the stored vertical gravity
        // 0.707 is about 1/√2, so this axis vector is also close to unit length and the dot
        // product stays a cosine.
        IMUCalibrationViewModel.DevicePosition.INCLINED_45 -> floatArrayOf(0f, 0.707f, 0.707f)    // Between Y and Z axes
    }
    val dotProduct = gx * axisVector[0] + gy * axisVector[1] + gz * axisVector[2]

    Log.d("CalibrationViewModel", "Gravity Vector: [${finalGravityVector.joinToString { String.format("%.3f", it) }}], Magnitude: $gravityMagnitude")
    Log.d("CalibrationViewModel", "Normalized Gravity: [${floatArrayOf(gx, gy, gz).joinToString { String.format("%.3f", it) }}]")
    Log.d("CalibrationViewModel", "Dot Product: $dotProduct")

    // Check if dot product is close enough to 1.0 (within threshold)
    val orientationThreshold = 0.95f // Allows ~18 degrees deviation from perfect alignment
    // cos⁻¹(0.95) is about 18°, so gravity must lie within about 18° of the axis for the chosen
    // position.
    if (dotProduct < orientationThreshold) {
        setError("Device not in correct position: ${position.name.lowercase()}. Ensure proper orientation.")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
        return
    }

    val capturedData = StaticPositionData(
        position = position,
        worldZSamples = emptyList(),
        accelerometerSamples = capturedSamples.map { it[2] },
        averageWorldZ = 0f,
        gravityVector = finalGravityVector, // Store the full gravity vector for physics calculations
        timestamp = SystemClock.elapsedRealtime()
    )

    currentStaticCapture = capturedData

    // The view model stores the capture (or asks before replacing one) and moves to the next step.
    onCaptureFinished(false)
}
