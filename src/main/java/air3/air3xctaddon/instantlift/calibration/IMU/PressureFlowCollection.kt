package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.flow.collect
import kotlin.math.pow

/**
 * Collect and handle pressure data for altitude calculations
 */
suspend fun IMUCalibrationViewModel.collectPressureFlow(service: VarioService) {
    service.sensorManager.pressureFlow.collect { pres ->
        // pres is in Pa
        // Calculate altitude with the barometric formula if pressure is valid
        val altitude = if (pres > 50000f) ((288.15f / 0.0065f) * (1f - (pres / 101325f).toDouble().pow((1.0f / 5.255f).toDouble())
            .toFloat())) else 0f
    }
}
