/*
 * Runs the whole vario inside a created service: synthetic sensor events go in through the
 * SensorManager shadow, and beep and vertical-speed broadcasts, lift events and AudioTrack writes
 * are observed. Timestamps come from a millisecond counter advanced 10 ms per step, with the main
 * looper idled for the same time. Pressure is produced from altitude with the ISA formula, so a
 * climb rate can be written as a function of time. Each test first sets the instant-lift flag in
 * the DataStore, because detection refuses to start without it. Tests then start detection and
 * feed phases of climb, level flight or acceleration bursts.
 */
package air3.air3xctaddon.vario

import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.LiftEvent
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioTrack
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * The vario as the service joins it: sensor events through Robolectric's SensorManager shadow,
 * fusion and pressure processing, the lift detector, the audio logic and the AudioTrack.
 */
@RunWith(RobolectricTestRunner::class)
class VarioChainTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Thread-safe lists, because broadcasts and audio callbacks may add while the test thread
     * reads.
     */
    private val beeps = CopyOnWriteArrayList<Intent>()
    private val pressureBroadcasts = CopyOnWriteArrayList<Intent>()
    private val audioBytes = java.util.concurrent.atomic.AtomicLong()
    /**
     * Counts every byte the service writes to any AudioTrack.
     */
    private val audioListener = ShadowAudioTrack.OnAudioDataWrittenListener { _: AudioTrack, data: ByteArray, _ -> audioBytes.addAndGet(data.size.toLong()) }
    private lateinit var controller: ServiceController<VarioService>
    private var clockMs = 1_000L

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Only two actions are registered, so anything that is not a beep is a vertical-speed
            // broadcast.
            if (intent.action == "air3.air3xctaddon.BEEP_EVENT") beeps.add(intent) else pressureBroadcasts.add(intent)
        }
    }

    @Before
    fun setUp() {
        // The sensors must be added before the service is created and looks them up.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE).forEach {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(it))
        }
        DataStoreHolder.initialize(context)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter().apply {
            addAction("air3.air3xctaddon.BEEP_EVENT")
            addAction("air3.air3xctaddon.PRESSURE_VERTICAL_SPEED")
        })
        ShadowAudioTrack.addAudioDataListener(audioListener)
        // The service is only created; each test starts detection itself.
        controller = Robolectric.buildService(VarioService::class.java).create()
    }

    @After
    fun tearDown() {
        // The audio listener is static in the shadow, so it is removed to keep later tests from
        // counting into this test's total.
        ShadowAudioTrack.removeAudioDataListener(audioListener)
        controller.destroy()
    }

    private fun enableInstantLift(enabled: Boolean) = runBlocking {
        DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_instant_lift_vario_sound")] = enabled }
    }

    private fun send(type: Int, vararg values: Float) {
        val event = SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(type), values)
            .setTimestamp(clockMs * 1_000_000L)
            .build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    /** 40 ms of flight: accelerometer and gyroscope samples every 10 ms and one barometer sample. */
    private fun feed(seconds: Double, pressureAt: (Double) -> Float, accelZ: (Double) -> Float = { 9.81f }, accelY: Float = 0f) {
        // Each step is 10 ms, so feed(6.0) gives 600 accelerometer and gyroscope samples and 150
        // pressure samples at 25 Hz.
        val steps = (seconds * 100).toInt()
        val startMs = clockMs
        for (i in 0 until steps) {
            // t is the time in seconds since this feed began, not since the test began.
            val t = (clockMs - startMs) / 1000.0
            // A hand-held instrument never reads a perfectly level, still axis: a little sensor noise.
            val noise = 0.03f * kotlin.math.sin(i * 1.7 + 0.5).toFloat()
            send(Sensor.TYPE_ACCELEROMETER, noise, accelY - noise, accelZ(t))
            send(Sensor.TYPE_GYROSCOPE, noise, noise, -noise)
            if (i % 4 == 0) send(Sensor.TYPE_PRESSURE, pressureAt(t))
            clockMs += 10
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }

    /** ISA pressure at an altitude, the inverse of the processor's formula. */
    private fun pressureAt(altitude: Double): Float = (1013.25 * (1 - altitude / 44330.766).pow(1 / 0.190284)).toFloat()

    private fun waitForAudio() {
        val until = System.currentTimeMillis() + 3000
        // Audio is written off the test thread, so the loop polls for up to 3 s of wall-clock
        // time.
        while (audioBytes.get() == 0L && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    @Test
    fun steadyClimbGivesPositiveVerticalSpeedAndClimbBeeps() {
        enableInstantLift(true)
        val service = controller.get()
        assertTrue(service.startVarioDetection())
        assertTrue(service.isVarioActive())

        // A climb of 2 m/s for 6 s, from 500 m to 512 m.
        feed(6.0, { t -> pressureAt(500 + 2.0 * t) })
        ShadowLooper.idleMainLooper()

        // The speed from the last broadcast must exceed 1.0 once the smoothing has caught up with
        // the 2 m/s climb.
        val lastSpeed = pressureBroadcasts.last().getFloatExtra("initialSmoothedVSpeed", 0f)
        assertTrue("vertical speed $lastSpeed", lastSpeed > 1.0f)
        val varioBeeps = beeps.filter { it.getStringExtra("beepType") == "Vario" }
        assertTrue("vario beeps ${varioBeeps.size}", varioBeeps.size >= 3)
        assertTrue(varioBeeps.all { it.getFloatExtra("verticalSpeed", 0f) > 0.4f })
        waitForAudio()
        assertTrue("audio written", audioBytes.get() > 0)
    }

    @Test
    fun levelPressureGivesNoBeeps() {
        enableInstantLift(true)
        assertTrue(controller.get().startVarioDetection())

        feed(5.0, { pressureAt(500.0) })
        ShadowLooper.idleMainLooper()

        assertTrue(pressureBroadcasts.isNotEmpty())
        // The default of 9 makes a missing extra fail the check.
        assertTrue(kotlin.math.abs(pressureBroadcasts.last().getFloatExtra("initialSmoothedVSpeed", 9f)) < 0.2f)
        assertTrue(beeps.isEmpty())
    }

    @Test
    fun slowClimbWithWeakLiftOnGivesWeakLiftPulsesOnly() {
        enableInstantLift(true)
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_weak_lift")] = true } }
        assertTrue(controller.get().startVarioDetection())

        // 0.15 m/s: under the climb threshold, a pulse for each 20 cm gained
        feed(8.0, { t -> pressureAt(500 + 0.15 * t) })
        ShadowLooper.idleMainLooper()

        assertTrue(beeps.any { it.getStringExtra("beepType") == "WeakLift" })
        assertTrue(beeps.none { it.getStringExtra("beepType") == "Vario" })
    }

    @Test
    fun upwardAccelerationBurstGivesLiftEvent() {
        enableInstantLift(true)
        val service = controller.get()
        assertTrue(service.startVarioDetection())
        val events = CopyOnWriteArrayList<LiftEvent>()
        // The collector runs on the main dispatcher, so it receives events while feed idles the
        // looper; it is cancelled before the checks.
        val job = CoroutineScope(Dispatchers.Main).launch { service.liftDetector.detectionFlow.collect { events.add(it) } }

        feed(3.0, { pressureAt(500.0) })
        // 0.3 s (30 steps) of 12.81 m/s² on z, that is 3 m/s² above gravity, between still phases.
        feed(0.3, { pressureAt(500.0) }, { 9.81f + 3.0f })
        feed(1.0, { pressureAt(500.0) })
        ShadowLooper.idleMainLooper()
        job.cancel()

        assertTrue("lift events $events", events.any { it.isLiftStart })
        assertTrue(beeps.any { it.getStringExtra("beepType") == "Lift" })
    }

    @Test
    fun upwardAccelerationOfADeviceCalibratedAt45DegreesGivesLiftEvent() {
        // gravity, as the calibration stored it, reads on the device's y and z axes alike
        val g = 9.81f / kotlin.math.sqrt(2f)
        // Stores a saved horizontal gravity of about 6.94 on both y and z, as a 45° calibration
        // would.
        context.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_calibrated", true)
            .putBoolean("gravity_horizontal_saved", true).putFloat("gravity_horizontal_x", 0f)
            .putFloat("gravity_horizontal_y", g).putFloat("gravity_horizontal_z", g).commit()
        enableInstantLift(true)
        val service = controller.get()
        assertTrue(service.startVarioDetection())
        val events = CopyOnWriteArrayList<LiftEvent>()
        val job = CoroutineScope(Dispatchers.Main).launch { service.liftDetector.detectionFlow.collect { events.add(it) } }

        feed(3.0, { pressureAt(500.0) }, { g }, g)
        // 3 m/s² upwards in the world, split over the tilted axes
        val burst = (9.81f + 3.0f) / kotlin.math.sqrt(2f)
        feed(0.3, { pressureAt(500.0) }, { burst }, burst)
        feed(1.0, { pressureAt(500.0) }, { g }, g)
        ShadowLooper.idleMainLooper()
        job.cancel()

        assertTrue("lift events $events", events.any { it.isLiftStart })
    }

    @Test
    fun stopEndsTheBeeps() {
        enableInstantLift(true)
        val service = controller.get()
        assertTrue(service.startVarioDetection())
        feed(4.0, { t -> pressureAt(500 + 2.0 * t) })
        ShadowLooper.idleMainLooper()
        assertTrue(beeps.isNotEmpty())

        service.stopVarioDetection()
        assertFalse(service.isVarioActive())
        // Stopping also stops the audio mixer, not just detection.
        assertFalse(service.audioManager.mixer.running.get())
        val before = beeps.size
        // The climb continues from 508 m, where 4 s at 2 m/s ended, so the pressure keeps falling,
        // yet the beep count stays the same.
        feed(2.0, { t -> pressureAt(508 + 2.0 * t) })
        ShadowLooper.idleMainLooper()
        assertEquals(before, beeps.size)
    }

    @Test
    fun detectionRefusesWithoutTheSetting() {
        enableInstantLift(false)
        val service = controller.get()
        assertFalse(service.startVarioDetection())
        assertFalse(service.isVarioActive())
        feed(1.0, { t -> pressureAt(500 + 2.0 * t) })
        ShadowLooper.idleMainLooper()
        // With the flag off, not even vertical-speed broadcasts appear.
        assertTrue(pressureBroadcasts.isEmpty())
    }

    @Test
    fun stopServiceBroadcastStopsDetectionAndTheService() {
        enableInstantLift(true)
        val service = controller.get()
        val announced = CopyOnWriteArrayList<String>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { announced.add(intent.action!!) }
        }, IntentFilter().apply {
            addAction("air3.air3xctaddon.VARIO_DETECTION_STARTED")
            addAction("air3.air3xctaddon.VARIO_DETECTION_STOPPED")
        }, Context.RECEIVER_NOT_EXPORTED)
        assertTrue(service.startVarioDetection())

        // The package is set so the broadcast reaches the service's own receiver.
        context.sendBroadcast(Intent("air3.air3xctaddon.STOP_VARIO_SERVICE").setPackage(context.packageName))
        ShadowLooper.idleMainLooper()

        assertFalse(service.isVarioActive())
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Start and stop are each announced once, in that order.
        assertEquals(listOf("air3.air3xctaddon.VARIO_DETECTION_STARTED", "air3.air3xctaddon.VARIO_DETECTION_STOPPED"), announced)
    }
}
