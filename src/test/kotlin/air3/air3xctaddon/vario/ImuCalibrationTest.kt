/*
 * Runs the IMU calibration screen end to end, feeding sensor readings through the SensorManager
 * shadow while a view model steps through positions and tests. Synthetic samples carry nanosecond
 * timestamps taken from a millisecond counter that advances in step with the main looper. Each
 * capture is started with the action button, held for a fixed time and then confirmed in the
 * replace dialog. The first test then reads the saved gravity and thresholds from shared
 * preferences. The second checks step counting on a bare view model.
 */
package air3.air3xctaddon.vario

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationPhase
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationState
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.Button
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

/** An IMU calibration run over readings fed through the sensor shadow saves gravity and thresholds. */
@RunWith(RobolectricTestRunner::class)
class ImuCalibrationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Advanced by 10 for each sample; send turns it into sensor timestamps by multiplying by
     * 1,000,000.
     */
    private var clockMs = 1_000L

    private fun send(type: Int, vararg values: Float) {
        val event = SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(type), values)
            .setTimestamp(clockMs * 1_000_000L).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    /** Holds the device still with gravity along [g] for [seconds]. */
    private fun hold(seconds: Double, g: FloatArray) {
        // Runs 100 iterations per second. For example, hold(9.0) gives 900 accelerometer and
        // gyroscope samples and 225 pressure samples, one every fourth iteration.
        for (i in 0 until (seconds * 100).toInt()) {
            // A small sine offset of ±0.01 on each axis, so the readings are never perfectly
            // constant.
            val noise = 0.01f * kotlin.math.sin(i * 1.7).toFloat()
            send(Sensor.TYPE_ACCELEROMETER, g[0] + noise, g[1] - noise, g[2] + noise)
            send(Sensor.TYPE_GYROSCOPE, noise, noise, -noise)
            if (i % 4 == 0) send(Sensor.TYPE_PRESSURE, 1000f)
            clockMs += 10
            // Idling 10 ms matches the timestamp step, so the looper's time and the sample
            // timestamps stay together.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }

    /** Stored (ideal) data exists for every step, so each capture asks before replacing it. */
    private fun replace() {
        ShadowLooper.idleMainLooper()
        // A confirmation dialog is expected after every capture; the test fails with a cast error
        // if none was shown.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun capturedPositionsAndStaticTestsAreSaved() {
        // The sensors must exist before the service and the activity look up their default
        // sensors.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE).forEach {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(it))
        }
        DataStoreHolder.initialize(context)
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_instant_lift_vario_sound")] = true } }
        val service = Robolectric.buildService(VarioService::class.java).create().get()
        // Binding to the service component returns this service's binder, so the activity talks to
        // the instance created above.
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, VarioService::class.java), VarioServiceBinder(service)
        )
        val activity = Robolectric.buildActivity(IMUCalibrationActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val vm = activity.viewModel
        val action = activity.requireViewById<Button>(R.id.actionButton)
        // One second of flat, still readings is fed before the first capture is started.
        hold(1.0, floatArrayOf(0f, 0f, 9.81f))

        // Phase 1: flat, upright, tilted 45°.
        val s = 9.81f / kotlin.math.sqrt(2f)
        // The captures are flat (gravity on z), upright (gravity on y) and tilted 45°.
        for (g in listOf(floatArrayOf(0f, 0f, 9.81f), floatArrayOf(0f, 9.81f, 0f), floatArrayOf(0f, s, s))) {
            assertEquals(CalibrationState.WAITING_FOR_POSITION, vm.calibrationStateView.value)
            action.performClick()
            // Nine seconds of holding covers one position capture.
            hold(9.0, g)
            replace()
        }
        assertEquals(CalibrationPhase.PHASE_2_WORLD_Z_STATIC, vm.calibrationPhaseView.value)

        // Phase 2: world Z at rest, three times.
        repeat(3) {
            assertEquals(CalibrationState.WAITING_FOR_MOVEMENT, vm.calibrationStateView.value)
            action.performClick()
            // Seven seconds of holding covers one static capture.
            hold(7.0, floatArrayOf(0f, 0f, 9.81f))
            replace()
        }
        assertEquals(CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT, vm.calibrationPhaseView.value)
        // Called directly while the phase is still the movement tests; the movement steps are not
        // run here.
        vm.completeCalibration()

        val prefs = context.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("is_calibrated", false))
        // The flat capture is saved as the horizontal z gravity, and the upright capture as the
        // vertical y gravity.
        assertEquals(9.81f, prefs.getFloat("gravity_horizontal_z", 0f), 0.1f)
        assertEquals(9.81f, prefs.getFloat("gravity_vertical_y", 0f), 0.1f)
        val acc = prefs.getFloat("world_z_acc_threshold", -1f)
        assertTrue("acc threshold $acc", acc in 0.05f..0.2f)
        // The deceleration threshold is saved as the negative of the acceleration threshold.
        assertEquals(-acc, prefs.getFloat("world_z_dec_threshold", 1f), 0.0001f)
    }

    @Test
    fun theLastValidationStepCompletesTheCalibration() {
        // A bare view model, with no sensors or service, checks only the step counting.
        val vm = IMUCalibrationViewModel(context as Application)
        vm.startCalibration()
        // three positions, three static and two movement tests
        repeat(8) { vm.advanceStep() }
        assertEquals(CalibrationPhase.PHASE_3_VALIDATION, vm.calibrationPhaseView.value)
        vm.advanceStep()
        assertEquals(CalibrationState.COMPLETED, vm.calibrationStateView.value)
    }
}
