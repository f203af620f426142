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
        varioService!!.worldAccelerationFlow.collect { attitudeState ->
            if (_captureInProgress.value != true || attitudeState == null) return@collect

            // Get interpolated linear acceleration from the fusion engine
            val linearZ = attitudeState.worldZ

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
        IMUCalibrationViewModel.MovementTestType.HORIZONTAL_STATIC,
        IMUCalibrationViewModel.MovementTestType.VERTICAL_STATIC,
        IMUCalibrationViewModel.MovementTestType.INCLINED_STATIC -> {
            // For the position tests the mean must sit near zero, e.g. a mean of 0.04 passes and
            // 0.06 or -0.06 fails.
            valid = kotlin.math.abs(capture) <= 0.05f // Less than 0.05 m/s² difference
        }
        IMUCalibrationViewModel.MovementTestType.HORIZONTAL_SLOW_LIFT -> {
            // A null threshold falls back to 0.15; the comparison is signed, so a downward mean
            // never passes.
            valid = capture >= (slowLiftThresholdView.value ?: 0.15f) // Greater than or equal to slow threshold
        }
        IMUCalibrationViewModel.MovementTestType.INCLINED_NORMAL_LIFT -> {
            // A null threshold falls back to 0.3.
            valid = capture >= (normalLiftThresholdView.value ?: 0.3f) // Greater than or equal to normal threshold
        }
    }

    val capturedData = MovementTestData(
        testType = testType,
        worldZAcceleration = capturedSamples,
        validationResult = valid,
        averageAcceleration = avgZ
    )

    currentMovementCapture = capturedData

    when (calibrationState.value) {
        IMUCalibrationViewModel.CalibrationState.CAPTURING_MOVEMENT -> {
            // Only in the CAPTURING phase does a passing test get stored and move the step on; a
            // failure leaves the step where it is.
            if (capturedData.validationResult) {
                Log.d("CalibrationViewModel", "Movement test passed: $testType, averageZ=$avgZ")
                // For movement tests, capture the last good reading directly (like position calibration)
                if (alreadyCapturedView.value == true) {
                    // Data already captured - show replacement dialog
                    showReplacementDialog()
                } else {
                    // First time capture - save directly to list and advance
                    currentMovementCapture?.let { data ->
                        movementCaptures.add(data)
                    }
                    // The already-captured flag is recomputed before advancing so that the next
                    // step sees the updated list.
                    calculateAlreadyCaptured()
                    advanceStep()
                }
            } else {
                setError("Lift not strong enough. Please try again with a stronger lift.")
                calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
            }
            // Reset capture state
            currentMovementCapture = null
            _captureInProgress.value = false
        }
        else -> {
            // Outside capturing mode - just validate but don't auto-advance
            _captureInProgress.value = false
            calibrationState.value = IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
        }
    }
}
