/*
 * Each sensor reading is fed into the vario service's fusion engine. The vertical world
 * acceleration is then read from the service's flow and published as the view model's
 * static-position status. Readings are also passed to the view model's sample processing, but only
 * during the validation phase.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.util.Log
import app.sensor.data.SensorReading
import kotlinx.coroutines.flow.FlowCollector

class SensorReadingCollector(
    private val varioService: VarioService,
    private val viewModel: IMUCalibrationViewModel
) : FlowCollector<SensorReading> {
    override suspend fun emit(reading: SensorReading) {
        val readingTimestamp = reading.timestamp
        // Adds the view model's boot offset to the reading timestamp to get the wall time, which
        // is used only in the age log below.
        val convertedTimestamp = viewModel.bootOffsetMs + readingTimestamp
        val currentTime = System.currentTimeMillis()

        Log.d(
            "TimestampDebug",
            "Sensor reading timestamp: $readingTimestamp, wall time: $convertedTimestamp, current: $currentTime"
        )
        Log.d(
            "TimestampDebug",
            "Age of reading: ${System.currentTimeMillis() - convertedTimestamp}ms"
        )

        varioService.fusionEngine.processSensorReading(reading)

        // Falls back to 0 when the flow's value is null.
        val worldAcceleration =
            varioService.worldAccelerationFlow.value?.worldZ ?: 0f
        viewModel.staticPositionStatus.value = worldAcceleration
        Log.d(
            "CalibrationViewModel",
            "Processed IMU data - ts=${reading.timestamp}, worldZ=$worldAcceleration"
        )

        if (viewModel.calibrationPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
            viewModel.processSensorSample(reading)
        }
    }
}
