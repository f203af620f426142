package app.filter2

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresPermission
import app.sensor.data.BarometerReading
import app.sensor.data.IMUReading
import app.sensor.data.SensorReading
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLog
import kotlin.math.abs

/**
 * Handles sensor data collection and management including IMU and barometer.
 */
class SensorCollector(private val service: VarioService) : SensorEventListener {
    private val sensorManager = service.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val gyroscope: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    val barometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)

    // Backpressure control: Use SharedFlow with DROP_OLDEST and limited replay
    // Sensor flows with limited buffer to prevent accumulation
    private val _combinedFlow = MutableSharedFlow<SensorReading>(
        replay = 1, // Keep only latest reading for new subscribers
        extraBufferCapacity = 1000, // Large buffer to prevent drops during high-frequency collection
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Drop oldest if buffer full
    )
    val combinedFlow: SharedFlow<SensorReading> = _combinedFlow.asSharedFlow()

    private val _imuFlow = MutableSharedFlow<IMUReading>(
        replay = 1, // Keep only latest reading
        extraBufferCapacity = 1000, // Large buffer to prevent drops during high-frequency collection
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Drop oldest if buffer full
    )
    /**
     * Callers receive the MutableSharedFlow itself and can emit into it, unlike the other two
     * flows.
     */
    val imuFlow = _imuFlow // Exposed without a read-only wrapper

    private val _baroFlow = MutableSharedFlow<BarometerReading>(
        replay = 1, // Keep only latest reading
        extraBufferCapacity = 500, // Large buffer to prevent drops during high-frequency collection
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Drop oldest if buffer full
    )
    // Expose barometer flow
    val barometerFlow: SharedFlow<BarometerReading> = _baroFlow.asSharedFlow()

    // Latest sensor values
    private var latestAccValues: FloatArray = FloatArray(3)
    private var latestGyroValues: FloatArray = FloatArray(3)
    private var latestPressure: Float = 0f

    // Rate tracking and state
    var imuEmitCount = 0L
    var baroEmitCount = 0L
    var combinedEmitCount = 0L
    private var accelReady = false
    private var gyroReady = false
    private var accelTimestamp = 0L
    private var gyroTimestamp = 0L
    var isRunning = false // Track if sensors are already registered

    // Hz throttling: track last emit time in nanoseconds
    // Target: 125 Hz = 8,000,000 nanoseconds between emits
    companion object {
        private const val TARGET_IMU_FREQUENCY_HZ = 125 // Target IMU frequency for flight analysis
        /**
         * 1_000_000_000 / 125 = 8,000,000 ns exactly.
         */
        private val TARGET_PERIOD_NANOS = (1_000_000_000L / TARGET_IMU_FREQUENCY_HZ) // ~8ms per sample for 125 Hz
    }
    private var lastImuEmitNanos = 0L
    private var lastBaroEmitNanos = 0L
    private var lastCombinedEmitNanos = 0L

    // Backpressure metrics
    var droppedImuCount = 0L
    var droppedBaroCount = 0L
    var droppedCombinedCount = 0L

    // Frequency tracking
    private val accelerometerTimestamps = mutableListOf<Long>()
    private val barometerTimestamps = mutableListOf<Long>()
    val timestampWindow = 1000L // 1 second window
    var accelEventCount = 0L
    var gyroEventCount = 0L
    var baroEventCount = 0L

    /**
     * Start sensor collection
     */
    @RequiresPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
    fun startSensors() {
        // Guards against registering the listener twice, which would double every event.
        if (isRunning) {
            AppLog.log("SensorManager", "Sensor collection already started")
            return
        }

        try {
            // Reset counters
            resetCounters()

            // Register accelerometer at HIGH frequency.
            // 8000 microseconds = 125 Hz.
            val hasHighSamplingPermission =
                service.checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) ==
                        android.content.pm.PackageManager.PERMISSION_GRANTED

            AppLog.log("SensorManager", "HIGH_SAMPLING_RATE_SENSORS permission: $hasHighSamplingPermission")

            var successCount = 0

            // Use SENSOR_DELAY_GAME instead of microseconds if direct rate is problematic
            val samplingRate = if (hasHighSamplingPermission) {
                // Target 125 Hz for both accelerometer and gyroscope
                8000 // 8,000 microseconds = 125 Hz
            } else {
                // Fallback to standard rate (typically 50 Hz)
                SensorManager.SENSOR_DELAY_GAME
            }

            // Register and handle failures
            accelerometer?.let { accelSensor ->
                AppLog.log("SensorManager", "Accelerometer minDelay: ${accelSensor.minDelay} µs, max frequency: ${if (accelSensor.minDelay > 0) 1_000_000f / accelSensor.minDelay else 0f} Hz")

                val registered = sensorManager.registerListener(
                    this,
                    accelSensor,
                    samplingRate
                )
                if (registered) {
                    successCount++
                    val rateName = if (hasHighSamplingPermission) "${samplingRate} µs (125 Hz)" else "GAME"
                    AppLog.log(
                        "SensorManager",
                        "✓ Registered accelerometer: ${accelSensor.name}, Rate=$rateName"
                    )
                } else {
                    Log.e("SensorManager", "✗ Failed to register accelerometer")
                }
            } ?: run {
                Log.e("SensorManager", "✗ Accelerometer not available")
                // Throwing here leaves the accelerometer unregistered but not the others, because
                // nothing is registered before it; isRunning stays false.
                throw IllegalStateException("Accelerometer not available")
            }

            gyroscope?.let { gyroSensor ->
                AppLog.log("SensorManager", "Gyroscope minDelay: ${gyroSensor.minDelay} µs, max frequency: ${if (gyroSensor.minDelay > 0) 1_000_000f / gyroSensor.minDelay else 0f} Hz")

                val registered = sensorManager.registerListener(
                    this,
                    gyroSensor,
                    samplingRate
                )
                if (registered) {
                    successCount++
                    val rateName = if (hasHighSamplingPermission) "${samplingRate} µs (125 Hz)" else "GAME"
                    AppLog.log(
                        "SensorManager",
                        "✓ Registered gyroscope: ${gyroSensor.name}, Rate=$rateName"
                    )
                } else {
                    Log.e("SensorManager", "✗ Failed to register gyroscope")
                }
            } ?: run {
                Log.e("SensorManager", "✗ Gyroscope not available")
                // The accelerometer may already be registered, so it is unregistered before this
                // throws, since isRunning stays false and a later stopSensors returns early.
                sensorManager.unregisterListener(this)
                throw IllegalStateException("Gyroscope not available")
            }

            barometer?.let { baroSensor ->
                AppLog.log("SensorManager", "Barometer minDelay: ${baroSensor.minDelay} µs, max frequency: ${if (baroSensor.minDelay > 0) 1_000_000f / baroSensor.minDelay else 0f} Hz")

                val registered = sensorManager.registerListener(
                    this,
                    baroSensor,
                    SensorManager.SENSOR_DELAY_FASTEST // Barometer doesn't need the 8000us rate
                )
                if (registered) {
                    successCount++
                    AppLog.log("SensorManager", "✓ Registered barometer: ${baroSensor.name}, Rate=FASTEST")
                } else {
                    Log.e("SensorManager", "✗ Failed to register barometer")
                }
            } ?: run {
                Log.e("SensorManager", "✗ Barometer not available")
            }

            // Any two of the three registrations suffice. A missing accelerometer or gyroscope
            // already threw above, so in practice this fails when one of those is present but
            // refuses to register.
            if (successCount < 2) {
                throw IllegalStateException("Failed to register required sensors. Registered: $successCount/3")
            }

            // Set only after all registrations, so a repeat start after a failure retries from the
            // beginning.
            isRunning = true
            AppLog.log(
                "SensorManager",
                "Sensor collection started successfully. Registered $successCount/3 sensors."
            )

        } catch (e: SecurityException) {
            Log.e(
                "SensorManager",
                "Failed to start sensor collection: Missing HIGH_SAMPLING_RATE_SENSORS permission",
                e
            )
            isRunning = false
            throw e
        } catch (e: Exception) {
            Log.e("SensorManager", "Failed to start sensor collection", e)
            isRunning = false
            throw e
        }
    }

    /**
     * Stop sensor collection
     */
    fun stopSensors() {
        if (!isRunning) {
            AppLog.log("SensorManager", "Sensor collection already stopped")
            return
        }

        // Unregisters this listener from every sensor at once.
        sensorManager.unregisterListener(this)
        isRunning = false
        AppLog.log(
            "SensorManager",
            "Sensor collection stopped. Final stats - Accel events: $accelEventCount, Gyro events: $gyroEventCount, Baro events: $baroEventCount, Emitted IMU: $imuEmitCount, Emitted Barometer: $baroEmitCount, Emitted Combined: $combinedEmitCount, Dropped IMU: $droppedImuCount, Dropped Barometer: $droppedBaroCount, Dropped Combined: $droppedCombinedCount, IMU Frequency: ${getAccelerometerFrequency()} Hz, Barometer Frequency: ${getBarometerFrequency()} Hz"
        )
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Handle potential null event
        if (event == null) {
            AppLog.log("SensorManager", "Received null sensor event")
            return
        }

        try {
            // SensorEvent.timestamp is nanoseconds; integer division truncates, e.g. 1_234_567_890
            // ns becomes 1234 ms. All emitted readings and the 5 ms sync check use this
            // millisecond value.
            val timestamp = event.timestamp / 1_000_000L // Event timestamp is in nanoseconds, convert to ms
            // Frequency windows use elapsedRealtime rather than the event timestamp, so they
            // measure delivery rate to this listener, not the hardware sample rate.
            val currentTime = SystemClock.elapsedRealtime()

            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    accelEventCount++
                    latestAccValues = event.values.copyOf()
                    accelTimestamp = timestamp
                    accelReady = true
                    
                    accelerometerTimestamps.add(currentTime)
                    // Keeps only arrivals within the last 1000 ms; removeAll scans the whole list
                    // on every event, which at 125 Hz is about 125 entries.
                    accelerometerTimestamps.removeAll { currentTime - it > timestampWindow }

                    if (accelEventCount % 100L == 1L) {
                        AppLog.log(
                            "SensorManager",
                            "Accelerometer event #$accelEventCount: [${event.values[0]}, ${event.values[1]}, ${event.values[2]}], Frequency: ${getAccelerometerFrequency()} Hz"
                        )
                    }

                    emitIfRequired(timestamp)
                    // Combined readings are driven only by accelerometer events, so gyro and
                    // pressure values inside them may be up to one period old.
                    emitCombinedIfReady(timestamp)
                }

                Sensor.TYPE_GYROSCOPE -> {
                    gyroEventCount++
                    latestGyroValues = event.values.copyOf()
                    gyroTimestamp = timestamp
                    gyroReady = true

                    if (gyroEventCount % 100L == 1L) {
                        AppLog.log(
                            "SensorManager",
                            "Gyroscope event #$gyroEventCount: [${event.values[0]}, ${event.values[1]}, ${event.values[2]}]"
                        )
                    }

                    emitIfRequired(timestamp)
                }

                Sensor.TYPE_PRESSURE -> {
                    baroEventCount++
                    latestPressure = event.values[0]
                    
                    barometerTimestamps.add(currentTime)
                    barometerTimestamps.removeAll { currentTime - it > timestampWindow }

                    if (baroEventCount % 10L == 1L) {
                        AppLog.log("SensorManager", "Barometer event #$baroEventCount: ${event.values[0]} hPa, Frequency: ${getBarometerFrequency()} Hz")
                    }

                    emitBarometerIfRequired(timestamp)
                }

                else -> {
                    AppLog.log("SensorManager", "Unexpected sensor type: ${event.sensor.type}")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed so that one bad event does not stop delivery of
            // later ones.
            Log.e("SensorManager", "Error processing sensor event: ${event.sensor.type}", e)
        }
    }

    /**
     * Emit IMU reading if new data is ready and synchronized.
     * Implements Hz throttling to limit emission rate to TARGET_IMU_FREQUENCY_HZ (125 Hz).
     */
    private fun emitIfRequired(timestamp: Long) {
        // Accel and gyro timestamps are in milliseconds here, so the pair counts as synchronized
        // only when the two samples are at most 5 ms apart; a reading is emitted by whichever
        // sensor arrives second and closes that gap.
        if (!accelReady || !gyroReady || abs(accelTimestamp - gyroTimestamp) > 5) {
            return // Data is not ready or not synchronized
        }
        
        // Hz throttling: Only emit if enough time has passed since last emission
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // Throttling uses the wall-clock elapsed time at emit, not the event timestamp, so a burst
        // of delayed events delivered together collapses to one reading per 8 ms period. Throttled
        // events count as dropped too, so the drop counter mixes rate limiting with buffer
        // overflow.
        if (nowNanos - lastImuEmitNanos < TARGET_PERIOD_NANOS) {
            droppedImuCount++
            return
        }
        
        try {
            // Create a safe copy of values to avoid data corruption from the listener
            val accValuesCopy = latestAccValues.copyOf()
            val gyroValuesCopy = latestGyroValues.copyOf()
            
            // Copies are taken so that later reassignment of the latest arrays cannot alter a
            // reading already handed to collectors.
            val imuReading = IMUReading(timestamp, accValuesCopy, gyroValuesCopy)
            
            // Use tryEmit to avoid blocking on full buffer
            val success = _imuFlow.tryEmit(imuReading)
            if (success) {
                imuEmitCount++
                lastImuEmitNanos = nowNanos
                
                // Log occasionally to verify emission is working
                if (imuEmitCount % 20L == 1L) {
                    AppLog.log(
                        "SensorManager",
                        "✓ Emitted IMU reading #$imuEmitCount (dropped: $droppedImuCount): Acc=[${String.format("%.3f", accValuesCopy[0])}, ${String.format("%.3f", accValuesCopy[1])}, ${String.format("%.3f", accValuesCopy[2])}], Gyro=[${String.format("%.3f", gyroValuesCopy[0])}, ${String.format("%.3f", gyroValuesCopy[1])}, ${String.format("%.3f", gyroValuesCopy[2])}], Frequency=${getAccelerometerFrequency()} Hz"
                    )
                }
            } else {
                droppedImuCount++
                if (droppedImuCount % 100L == 1L) {
                    Log.w("SensorManager", "IMU flow buffer handling backpressure - dropped $droppedImuCount readings so far")
                }
            }
        } catch (e: Exception) {
            Log.e("SensorManager", "Error emitting IMU reading", e)
        }
    }

    /**
     * Emit combined sensor reading if both IMU and barometer data are available.
     * Implements Hz throttling to limit emission rate to TARGET_IMU_FREQUENCY_HZ (125 Hz).
     */
    private fun emitCombinedIfReady(timestamp: Long) {
        // Check if we have valid data to emit
        if (latestAccValues.size == 0 || latestGyroValues.size == 0) {
            return // Not ready yet
        }
        
        // Hz throttling: Only emit if enough time has passed since last emission
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        if (nowNanos - lastCombinedEmitNanos < TARGET_PERIOD_NANOS) {
            droppedCombinedCount++
            return
        }
        
        try {
            // Create a safe copy of values
            val accValuesCopy = latestAccValues.copyOf()
            val gyroValuesCopy = latestGyroValues.copyOf()
            
            // Create a combined reading
            val combinedReading = SensorReading(timestamp, accValuesCopy, gyroValuesCopy, latestPressure)
            // As with the IMU flow, DROP_OLDEST makes tryEmit succeed whenever there is any
            // buffer, so old readings are discarded silently rather than reported here.
            val success = _combinedFlow.tryEmit(combinedReading)
            if (!success) {
                droppedCombinedCount++
                return
            }
            
            combinedEmitCount++
            lastCombinedEmitNanos = nowNanos
            
            // Log occasionally to verify emission is working
            if (combinedEmitCount % 20L == 1L) {
                AppLog.log(
                    "SensorManager",
                    "✓ Emitted combined sensor reading #$combinedEmitCount (dropped: $droppedCombinedCount)"
                )
            }
        } catch (e: Exception) {
            Log.e("SensorManager", "Error emitting combined sensor reading", e)
        }
    }

    /**
     * Emit barometer reading for altitude calculation
     */
    private fun emitBarometerIfRequired(timestamp: Long) {
        // Hz throttling: at most one barometer emit every 10 ms
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // Caps barometer output at 100 Hz (10,000,000 ns), independent of the 125 Hz IMU period.
        if (nowNanos - lastBaroEmitNanos < 10_000_000L) {
            droppedBaroCount++
            return
        }
        
        try {
            // The timestamp is the pressure event's own time in milliseconds; latestPressure was
            // set just before this call from the same event.
            val barometerReading = BarometerReading(timestamp, latestPressure)
            
            // Use tryEmit to avoid blocking on full buffer
            val success = _baroFlow.tryEmit(barometerReading)
            if (success) {
                baroEmitCount++
                lastBaroEmitNanos = nowNanos
                
                // Log occasionally
                if (baroEmitCount % 10L == 1L) {
                    AppLog.log(
                        "SensorManager",
                        "✓ Emitted Barometer reading #$baroEmitCount (dropped: $droppedBaroCount): Pressure=${String.format("%.1f", latestPressure)} hPa, Frequency=${getBarometerFrequency()} Hz"
                    )
                }
            } else {
                droppedBaroCount++
                if (droppedBaroCount % 50L == 1L) {
                    Log.w("SensorManager", "Barometer flow buffer handling backpressure - dropped $droppedBaroCount readings so far")
                }
            }
        } catch (e: Exception) {
            Log.e("SensorManager", "Error emitting barometer reading", e)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Handle potential null sensor
        val sensorName = sensor?.name ?: "Unknown"
        AppLog.log("SensorManager", "Sensor accuracy changed: $sensorName, Accuracy=$accuracy")

        // Log accuracy issues as potential warnings
        when (accuracy) {
            SensorManager.SENSOR_STATUS_UNRELIABLE -> {
                Log.w("SensorManager", "$sensorName is unreliable")
            }

            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> {
                Log.w("SensorManager", "$sensorName has low accuracy")
            }

            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> {
                AppLog.log("SensorManager", "$sensorName has medium accuracy")
            }

            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> {
                AppLog.log("SensorManager", "$sensorName has high accuracy")
            }
        }
    }

    /**
     * Get the current accelerometer frequency based on timestamps
     */
    fun getAccelerometerFrequency(): Float {
        if (accelerometerTimestamps.size < 2) return 0f
        // The frequency is intervals over span, e.g. 126 arrivals spanning 1.0 s give 125 Hz.
        // Fewer than two entries or a zero span yield 0.
        val timeSpan = (accelerometerTimestamps.last() - accelerometerTimestamps.first()) / 1000f
        return if (timeSpan > 0) ((accelerometerTimestamps.size - 1) / timeSpan) else 0f
    }
    
    /**
     * Get barometer sensor frequency
     */
    fun getBarometerFrequency(): Float {
        if (barometerTimestamps.size < 2) return 0f
        val timeSpan = (barometerTimestamps.last() - barometerTimestamps.first()) / 1000f
        return if (timeSpan > 0) ((barometerTimestamps.size - 1) / timeSpan) else 0f
    }
    
    /**
     * Check if a specific sensor is available on the device
     */
    fun hasSensor(sensorType: Int): Boolean {
        return when (sensorType) {
            Sensor.TYPE_ACCELEROMETER -> accelerometer != null
            Sensor.TYPE_GYROSCOPE -> gyroscope != null
            Sensor.TYPE_PRESSURE -> barometer != null
            else -> false
        }
    }

    /**
     * Reset event, emit and drop counters and frequency tracking
     */
    private fun resetCounters() {
        accelEventCount = 0L
        gyroEventCount = 0L
        baroEventCount = 0L
        imuEmitCount = 0L
        baroEmitCount = 0L
        combinedEmitCount = 0L
        droppedImuCount = 0L
        droppedBaroCount = 0L
        droppedCombinedCount = 0L
        accelerometerTimestamps.clear()
        barometerTimestamps.clear()

        // Reset sensor state
        accelReady = false
        // Clearing both flags makes IMU emission wait for a fresh accelerometer and gyroscope
        // sample in the new session.
        gyroReady = false
    }
}
