/*
 * Sends each barometer reading to the vario service's pressure processor, then reads the service's
 * latest processed value to publish vertical speed and keep a ten-second history of timestamped
 * speeds in the view model.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.util.Log
import app.filter2.PressureReading2
import app.sensor.data.BarometerReading
import kotlinx.coroutines.flow.FlowCollector

class PressureFlowCollector(
    val varioService: VarioService,
    val viewModel: IMUCalibrationViewModel
) : FlowCollector<BarometerReading> {
    override suspend fun emit(value: BarometerReading) {
        val reading = value
        val ts = reading.timestamp
        val newReading = PressureReading2(reading.pressure, ts)
        varioService.pressureProcessor.processReading(newReading)
        val timed = varioService.latestPressureFlow.value

        // With no processed value yet, nothing is published or recorded, but the log and
        // validation step still run.
        if (timed != null) {
            val verticalSpeed = timed.secondVerticalSpeed
            viewModel.worldZLive.setValue(verticalSpeed)

            // Record (timestamp, vertical speed) pairs
            val timedTimestamp = timed.timestamp
            viewModel.pendingCaptures.add(Pair(timedTimestamp, verticalSpeed))
            // Keep only the captures of the last 10 s
            val threshold = timedTimestamp - 10000L
            viewModel.pendingCaptures.removeAll { it.first < threshold }
        }
        Log.d("CalibrationViewModel", "Processed pressure data - ts=" + ts + ", liftFilterVerticalSpeed=" + viewModel.worldZLive.getValue())
        // During validation, each reading triggers sample processing without a lift result.
        if (viewModel.calibrationPhase.getValue() == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
            viewModel.processSensorSample(null)
        }
    }
}
