/*
 * Each sensor reading collected from the flow has its accelerometer vector blended through the
 * view model with the previous filtered vector. The filtered result and the raw gyroscope vector
 * are then appended to lists the caller owns.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import app.sensor.data.SensorReading
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class AccelerometerCollector(
    private val viewModel: IMUCalibrationViewModel,
    private val filteredRef: Ref.ObjectRef<FloatArray>,
    private val filteredList: ArrayList<FloatArray>,
    private val sampleList: ArrayList<FloatArray>
) : FlowCollector<SensorReading> {
    override suspend fun emit(value: SensorReading) {
        Log.d("SensorDebug", "Raw accel: [${value.accelerometer.joinToString()}]")

        val filtered = viewModel.blendGravity(
            value.accelerometer,
            filteredRef.element
        )
        Log.d("SensorDebug", "Filtered accel: [${filtered.joinToString()}]")

        // Stored back so the next reading blends against this result rather than the starting
        // value.
        filteredRef.element = filtered
        filteredList += filtered
        sampleList += value.gyroscope
    }
}
