/*
 * Runs sensor collection, sensor fusion, pressure processing, lift detection and vario audio as
 * one Android lifecycle service, and shows their latest outputs to bound clients as state flows.
 * onCreate builds the components, then launches five coroutines, and each one hands every value to
 * a new VarioServiceFlowCollector with its own numeric argument. startVarioDetection checks a
 * DataStore flag and the needed sensors before it starts the pipeline. stopVarioDetection and
 * releasePartialStart undo that start, and detectionActive tells both start and stop whether work
 * is needed. onDestroy unregisters the stop receiver, stops detection and releases audio resources
 * while holding the audio controller's lock.
 */
package air3.air3xctaddon.instantlift.VarioService

import air3.air3xctaddon.Export.SwitchedAction
import air3.air3xctaddon.configuration.VarioStopReceiver
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.audio.VarioAudioController
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import app.filter2.PressureProcessor
import app.filter2.ProcessedPressureData
import app.filter2.SensorCollector
import app.filter2.SensorFusionEngine
import app.sensor.data.SensorReading
import app.sensor.data.WorldAcceleration
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import logging.AppLog
import kotlin.math.abs

class VarioService : LifecycleService() {


    /**
     * These lateinit components are assigned only in onCreate's try block, so reading one whose
     * construction failed throws UninitializedPropertyAccessException.
     */
    lateinit var sensorManager: SensorCollector
    lateinit var fusionEngine: SensorFusionEngine
    lateinit var liftDetector: UnifiedLiftDetector
    lateinit var audioManager: VarioAudioController
    lateinit var preferences: InstantPreferences
    lateinit var soundPreferences: SoundPreferences
    lateinit var pressureProcessor: PressureProcessor

    /**
     * The binder holds this service instance, and onBind returns it to every client.
     */
    private val binder = VarioServiceBinder(this)

    // Public properties with default values
    var detectionActive = false
    companion object {
        /**
         * This lives in the companion object, so all instances of the service share one value.
         */
        var lastTimestamp: Long = 0L
    }
    /**
     * Builds a snapshot of strings from the collector's current counters and rates; a sensor that
     * is null is reported as "Not available" rather than failing.
     */
    fun getSensorDiagnostics(): Map<String, String> {
        return mapOf(
            "accelerometer" to (sensorManager.accelerometer?.name ?: "Not available"),
            "gyroscope" to (sensorManager.gyroscope?.name ?: "Not available"),
            "barometer" to (sensorManager.barometer?.name ?: "Not available"),
            "accelerometer_available" to sensorManager.hasSensor(Sensor.TYPE_ACCELEROMETER).toString(),
            "gyroscope_available" to sensorManager.hasSensor(Sensor.TYPE_GYROSCOPE).toString(),
            "barometer_available" to sensorManager.hasSensor(Sensor.TYPE_PRESSURE).toString(),
            "is_collecting" to sensorManager.isRunning.toString(),
            "accel_events" to sensorManager.accelEventCount.toString(),
            "gyro_events" to sensorManager.gyroEventCount.toString(),
            "baro_events" to sensorManager.baroEventCount.toString(),
            "emitted_imu_readings" to sensorManager.imuEmitCount.toString(),
            "emitted_barometer_readings" to sensorManager.baroEmitCount.toString(),
            "emitted_combined_readings" to sensorManager.combinedEmitCount.toString(),
            "dropped_imu_readings" to sensorManager.droppedImuCount.toString(),
            "dropped_barometer_readings" to sensorManager.droppedBaroCount.toString(),
            "dropped_combined_readings" to sensorManager.droppedCombinedCount.toString(),
            "imu_frequency_hz" to sensorManager.getAccelerometerFrequency().toString(),
            "barometer_frequency_hz" to sensorManager.getBarometerFrequency().toString()
        )
    }


    /**
     * Each private-side MutableStateFlow starts as null and keeps only its latest value; the
     * public flows are read-only views of the same state, so clients see whatever the collectors
     * wrote last.
     */
    internal val _worldAccelerationState = MutableStateFlow<WorldAcceleration?>(null)
    val worldAccelerationFlow: StateFlow<WorldAcceleration?> = _worldAccelerationState.asStateFlow()
    internal val _latestPressureState = MutableStateFlow<ProcessedPressureData?>(null)
    val pressureDataFlow: StateFlow<ProcessedPressureData?> = _latestPressureState.asStateFlow()
    internal val _combinedDataState = MutableStateFlow<SensorReading?>(null)
    val sensorReadingFlow: StateFlow<SensorReading?> = _combinedDataState.asStateFlow()

    /** Logs why combined data is skipped: missing inputs or timestamps more than 200 ms apart */
    internal fun logCombinedTimestampGap(combinedData: SensorReading?, pressureData: ProcessedPressureData?) {
        // Reads both stored states once, so the checks below work on a single consistent snapshot
        // rather than values that may change between reads.
        val worldAcceleration = _worldAccelerationState.value
        val latestPressureData = _latestPressureState.value
        if (worldAcceleration == null || latestPressureData == null) {
            AppLog.d("VarioService", "Skipping combined data - Missing worldAcceleration=$worldAcceleration, latestPressureData=$latestPressureData")
            return
        }
        // Gets past the missing-state check yet has nothing new to compare, so it returns without
        // logging.
        if (combinedData == null && pressureData == null) return
        // Example: combined timestamp 1000 and pressure timestamp 1250 give 250 ms, which is over
        // 200 and gets logged. With only combined data, the stored pressure timestamp is used
        // instead. With only pressure data, the gap is 0, so nothing is logged.
        val timeDiff = when {
            combinedData != null && pressureData != null -> abs(combinedData.timestamp - pressureData.timestamp)
            combinedData != null -> abs(combinedData.timestamp - latestPressureData.timestamp)
            else -> 0L
        }
        if (timeDiff > 200L) {
            AppLog.d("VarioService", "Skipping combined data - Timestamp difference too large: $timeDiff ms")
        }
    }

    /** Returns true when vario detection is enabled and sensors are active */
    fun isVarioActive(): Boolean = detectionActive && sensorManager.isRunning

    /** Starts vario detection and audio if not already started */
    fun startVarioDetection(): Boolean {
        val dataStore = DataStoreHolder.getDataStore()
        // runBlocking holds the calling thread until DataStore delivers its first snapshot; a
        // missing key counts as disabled.
        val isInstantLiftEnabled = runBlocking {
            val preferences = dataStore.data.first()
            preferences[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
        }

        if (!isInstantLiftEnabled) {
            AppLog.d("VarioService", "Cannot start vario detection: Instant Lift and Vario Sound is disabled")
            Toast.makeText(applicationContext, "Instant Lift and Vario Sound must be enabled to start vario detection", Toast.LENGTH_LONG).show()
            return false
        }

        // The enabled check comes before this one, so turning the flag off makes the call return
        // false even while detection is already running, and nothing is stopped.
        if (detectionActive) return true

        val hasAccelerometer = sensorManager.hasSensor(Sensor.TYPE_ACCELEROMETER)
        val hasGyroscope = sensorManager.hasSensor(Sensor.TYPE_GYROSCOPE)
        val hasBarometer = sensorManager.hasSensor(Sensor.TYPE_PRESSURE)

        // All three sensors are required; missing any one of them refuses to start before any
        // component is touched.
        if (!hasAccelerometer || !hasGyroscope || !hasBarometer) {
            AppLog.d("VarioService", "Cannot start detection: Required sensors unavailable")
            Toast.makeText(applicationContext, "Required sensors unavailable. Please check device compatibility.", Toast.LENGTH_LONG).show()
            return false
        }

        // Start order is sensors, fusion initialize then start, pressure resume, flag, mixer. If
        // startMixer throws, the flag has already been set to true, and the catch resets it to
        // false.
        return try {
            sensorManager.startSensors()
            fusionEngine.initialize()
            fusionEngine.start()
            pressureProcessor.resume()
            detectionActive = true
            audioManager.startMixer()
            AppLog.d("VarioService", "Vario detection started successfully")
            sendBroadcast(Intent("air3.air3xctaddon.VARIO_DETECTION_STARTED"))
            true
        } catch (e: SecurityException) {
            AppLog.d("VarioService", "Failed to start vario detection: Missing HIGH_SAMPLING_RATE_SENSORS permission")
            Toast.makeText(applicationContext, "Permission denied: HIGH_SAMPLING_RATE_SENSORS required.", Toast.LENGTH_LONG).show()
            releasePartialStart()
            detectionActive = false
            false
        } catch (e: IllegalStateException) {
            AppLog.d("VarioService", "Failed to start vario detection: ${e.message}")
            Toast.makeText(applicationContext, "Error: ${e.message}. Please run calibration.", Toast.LENGTH_LONG).show()
            releasePartialStart()
            detectionActive = false
            false
        } catch (e: Exception) {
            AppLog.d("VarioService", "Failed to start vario detection: ${e.message}")
            Toast.makeText(applicationContext, "Error starting vario detection: ${e.message}", Toast.LENGTH_LONG).show()
            releasePartialStart()
            detectionActive = false
            false
        }
    }

    /** Stops whatever a failed start had already started */
    private fun releasePartialStart() {
        // All three calls share one try, so an exception in an early call skips the later ones,
        // and it is only logged.
        try {
            sensorManager.stopSensors()
            fusionEngine.reset()
            pressureProcessor.pause()
        } catch (e: Exception) {
            AppLog.d("VarioService", "Error releasing partially started detection: ${e.message}")
        }
    }

    /** Stops vario detection and related audio */
    fun stopVarioDetection() {

        // Stopping is idempotent: when nothing is running, it only logs.
        if (!detectionActive) {
            AppLog.d("VarioService", "Vario detection already stopped, skipping")
            AppLog.d("DEBUG", "updateVarioSound: stopped vario and lift beeps (service not running)")
            return
        }
        try {
            // Takes the stack frame at index 3 to log who requested the stop, or uses "Unknown
            // caller" when the trace is shorter.
            val caller = Thread.currentThread().stackTrace.let {
                if (it.size > 3) "${it[3].className}.${it[3].methodName}:${it[3].lineNumber}" else "Unknown caller"
            }
            AppLog.d("VarioService", "Vario detection stopped by: $caller")
            // The mixer is stopped under the audio controller's lock, and only if its running flag
            // is set.
            synchronized(audioManager.lock) {
                if (audioManager.mixer.running.get()) {
                    audioManager.mixer.stop()
                    android.util.Log.d("VarioAudioManager", "AudioMixer stopped (vario inactive)")
                }
            }
            // detectionActive is cleared only after every teardown step succeeds. If any step
            // throws, the exception is logged, the flag stays true, and a later call tries the
            // whole teardown again.
            sensorManager.stopSensors()
            audioManager.stopLiftBeeps()
            audioManager.stopVarioBeeps()
            fusionEngine.reset()
            liftDetector.reset()
            pressureProcessor.pause()
            detectionActive = false

            AppLog.d("VarioService", "Vario detection stopped")
            sendBroadcast(Intent("air3.air3xctaddon.VARIO_DETECTION_STOPPED"))

        } catch (e: Exception) {
            AppLog.d("VarioService", "Error stopping vario detection: ${e.message}")
        }
    }

    /** Service lifecycle and flow keeping */
    override fun onBind(intent: Intent): IBinder? {
        // Calling super lets LifecycleService dispatch its lifecycle event before this service's
        // own binder is returned.
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // pressureProcessor is built before liftDetector because the detector takes it as an
        // argument. A failure here leaves the later fields unassigned, and the collectors launched
        // below would then throw when they read them.
        try {
            preferences = InstantPreferences(this)
            soundPreferences = SoundPreferences(this)

            sensorManager = SensorCollector(this)
            pressureProcessor = PressureProcessor(this)
            fusionEngine = SensorFusionEngine(applicationContext)
            liftDetector = UnifiedLiftDetector(preferences, pressureProcessor)
            audioManager = VarioAudioController(this, soundPreferences, SwitchedAction(this))
        } catch (e: Exception) {
            Log.e("VarioService", "Failed to initialize components", e)
        }

        // Every collector runs in lifecycleScope, which is cancelled when the service is
        // destroyed, so these loops end with it.
        lifecycleScope.launch {
            sensorManager.combinedFlow
                .collect { data ->
                    android.util.Log.d("VarioService", "Collected combinedData: $data")
                    // A new VarioServiceFlowCollector is created for every collected element
                    // instead of being reused.
                    VarioServiceFlowCollector(this@VarioService, 1).emit(data)
                }
        }
        lifecycleScope.launch {
            fusionEngine.attitudeFlow.collect { worldAccel ->
                VarioServiceFlowCollector(this@VarioService, 2).emit(worldAccel)
            }
        }
        lifecycleScope.launch {
            pressureProcessor.processedData.collect { pressureData ->
                VarioServiceFlowCollector(this@VarioService, 0).emit(pressureData)
            }
        }
        lifecycleScope.launch {
            sensorManager.barometerFlow
                .collect { baroData ->
                    VarioServiceFlowCollector(this@VarioService, 3).emit(baroData)
                }
        }

        lifecycleScope.launch {
            liftDetector.detectionFlow.collect { detectionResult ->
                android.util.Log.d("VarioService", "Detection result: $detectionResult")
                VarioServiceFlowCollector(this@VarioService, 4).emit(detectionResult)
            }
        }

        // Register stop receiver
        val filter = IntentFilter("air3.air3xctaddon.STOP_VARIO_SERVICE")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; stopReceiver is
        // already set because property initializers run before onCreate.
        registerReceiver(
            stopReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        // super.onDestroy comes first, so lifecycleScope is cancelled and no collector keeps
        // feeding the components being torn down.
        super.onDestroy()
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here so the rest of teardown still runs.
            unregisterReceiver(stopReceiver)
        } catch (e: IllegalArgumentException) {
            Log.w("VarioService", "Receiver not registered during destroy: ${e.message}")
        }
        // Stops sensors, beeps and the running mixer first, or only logs if detection was already
        // inactive.
        stopVarioDetection()
        // Release order under the lock: cancel the audio scope, release the audio logic, cancel
        // and clear the tracked jobs, release the wake lock if held, then stop the mixer and free
        // its AudioTrack. The nested synchronized blocks on the same lock do not deadlock because
        // JVM monitors are reentrant.
        synchronized(audioManager.lock) {
            android.util.Log.d("VarioAudioManager", "Releasing VarioAudioManager...")
            audioManager.scope.cancel()
            audioManager.audioLogic.release()

            audioManager.activeJobs.forEach { job ->
                try {
                    // Each job is cancelled inside its own try, so one failure does not stop the
                    // others from being cancelled.
                    job.cancel()
                } catch (e: Exception) {
                    android.util.Log.e("VarioAudioManager", "Error cancelling job", e)
                }
            }
            audioManager.activeJobs.clear()

            synchronized(audioManager.lock) {
                try {
                    audioManager.wakeLock?.let {
                        // Releasing only when isHeld is true avoids releasing a wake lock that is
                        // not held.
                        if (it.isHeld) it.release()
                    }
                    audioManager.wakeLock = null
                } catch (e: Exception) {
                    android.util.Log.e("VarioAudioManager", "Error releasing wake lock", e)
                }
            }

            synchronized(audioManager.lock) {
            }

            // stop is called here without checking the running flag, even though
            // stopVarioDetection may already have stopped the mixer.
            audioManager.mixer.stop()
            audioManager.mixer.audioTrack?.let {
                try {
                    it.release()
                } catch (e: Exception) {
                    android.util.Log.e("AudioMixer", "Error releasing AudioTrack", e)
                }
            }
            // Setting the track to null after release means later code finds no AudioTrack rather
            // than a released one.
            audioManager.mixer.audioTrack = null
            android.util.Log.d("AudioMixer", "AudioMixer released")

            android.util.Log.d("VarioAudioManager", "AudioMixer released cleanly")
        }

        AppLog.d("VarioService", "VarioService destroyed")
    }

    // Receiver registered for the stop-service broadcast
    private val stopReceiver = VarioStopReceiver(this)


}
