/*
 * Collects lift detector results, storing each current score and passing a result to sample
 * processing only while capturing with the target at zero.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

internal suspend fun IMUCalibrationViewModel.connectToServiceLiftCollection() {
    val detector = liftDetector
    detector.detectionFlow.collect { result: LiftDetectionResult ->
        runningScoreDirect.setValue(result.currentScore)
        if (capturing.getValue() == true && captureTarget.getValue() == 0) {
            processSensorSample(result)
        }
    }
}
