package air3.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collect

/**
 * Capture movement test data with interpolated sensor fusion readings
 */
suspend fun IMUCalibrationViewModel.captureMovementData(testType: IMUCalibrationViewModel.MovementTestType) {
    val capturedSamples = mutableListOf<Float>()

    // Use VarioService's fusionEngine for interpolated linear acceleration readings
    val fusionEngine = varioService?.fusionEngine
    if (fusionEngine == null) {
        setError("Sensor service unavailable")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
        return
    }

    // The collect never completes by itself, so the 3000 ms timeout is the only thing that ends
    // the capture; a null result here is the normal path.
    withTimeoutOrNull(3000L) { // 3 second movement test with timeout
        fusionEngine.attitudeState.collect { attitudeState ->
            if (!captureInProgress.value) return@collect

            // Get interpolated linear acceleration from the fusion engine
            val linearZ = attitudeState.linearAccelBody[2]

            capturedSamples.add(linearZ)
        }
    }

    // Covers a flow that emitted nothing within the window, or emissions that all arrived while
    // captureInProgress was false.
    if (capturedSamples.isEmpty()) {
        setError("No movement data available during capture")
        calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
        return
    }

    val avgZ = capturedSamples.average().toFloat() // Average vertical acceleration over the capture

    // Both avgZ and capture are the same mean of the samples; the validation below uses capture
    // and the stored result uses avgZ.
    val capture = capturedSamples.average().toFloat()
    var valid = true

    when (testType) {
        IMUCalibrationViewModel.MovementTestType.POSITION_POSITION,
        IMUCalibrationViewModel.MovementTestType.POSITION_NEGATIVE,
        IMUCalibrationViewModel.MovementTestType.NEGATIVE_POSITION -> {
            // For the position tests the mean must sit near zero, e.g. a mean of 0.04 passes and
            // 0.06 or -0.06 fails.
            valid = kotlin.math.abs(capture) <= 0.05f // Less than 0.05 m/s² difference
        }
        IMUCalibrationViewModel.MovementTestType.SLOW_LIFT -> {
            // A null threshold falls back to 0.15; the comparison is signed, so a downward mean
            // never passes.
            valid = capture >= (slowLiftThreshold.value ?: 0.15f) // Greater than or equal to slow threshold
        }
        IMUCalibrationViewModel.MovementTestType.NORMAL_LIFT -> {
            // A null threshold falls back to 0.3.
            valid = capture >= (normalLiftThreshold.value ?: 0.3f) // Greater than or equal to normal threshold
        }
    }

    val capturedData = MovementTestResult(
        testType = testType,
        samples = capturedSamples,
        isValid = valid,
        averageZAccel = avgZ
    )

    movementCapture = capturedData

    when (calibrationPhase.value) {
        IMUCalibrationViewModel.CalibrationPhase.CAPTURING -> {
            // Only in the CAPTURING phase does a passing test get stored and move the step on; a
            // failure leaves the step where it is.
            if (capturedData.isValid) {
                Log.d("CalibrationViewModel", "Movement test passed: $testType, averageZ=$avgZ")
                // For movement tests, capture the last good reading directly (like position calibration)
                if (alreadyCaptured.value == true) {
                    // Data already captured - show replacement dialog
                    showReplacementDialog()
                } else {
                    // First time capture - save directly to list and advance
                    movementCapture?.let { data ->
                        movementCaptures.add(data)
                    }
                    // The already-captured flag is recomputed before advancing so that the next
                    // step sees the updated list.
                    refreshAlreadyCaptured()
                    advanceStep()
                }
            } else {
                setError("Lift not strong enough. Please try again with a stronger lift.")
                calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
            }
            // Reset capture state
            movementCapture = null
        }
        else -> {
            // Outside capturing mode - just validate but don't auto-advance
            captureInProgress.value = true
            calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
        }
    }
}
