/*
 * Collects world acceleration from the vario service; without a service it reports an error and
 * returns.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

internal suspend fun IMUCalibrationViewModel.monitorWorldZ() {
    val service = varioService
    if (service == null) {
        setError("Sensor service unavailable")
        return
    }
    service.worldAccelerationFlow.collect { accelMeasurement ->
    }
}
