package app.filter2

import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.sensor.data.Quaternion
import app.sensor.data.SensorReading
import app.sensor.data.WorldAcceleration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLog
import util.MathUtils
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Sensor fusion engine using Madgwick filter for orientation estimation
 */
class SensorFusionEngine(context: Context) {
    private var initialized = false
    private val preferences: InstantPreferences = InstantPreferences(context)
    // Sensor fusion components
    private val filter = AttitudeEstimator().apply { gain = 0.1f }.apply { w =1f }
    private val butterworthFilter = ButterworthFilter()
    private val sensorBuffer = VerticalSpeedEstimator()

    private var lastUpdateTime = 0L

    // Acceleration magnitude history for stationary detection
    private val accelerationMagnitudeHistory = ArrayDeque<Float>()
    /**
     * Used only to cap orientationHistory. The magnitude history keeps up to 20 entries, and
     * isStationary needs at least 10 of them.
     */
    private val HISTORY_SIZE = 10

    private var updateCounter = 0
    private var readingCount = 0L

    private val orientationDetector = OrientationDetector()

    // Flows
    private val _attitudeFlow = MutableSharedFlow<WorldAcceleration>(
        replay = 0,
        extraBufferCapacity = 10
    )
    val attitudeFlow: SharedFlow<WorldAcceleration> = _attitudeFlow.asSharedFlow()

    private val _rawAccelerationFlow = MutableSharedFlow<FloatArray>(
        replay = 0,
        extraBufferCapacity = 10
    )

    private val _linearAccelerationFlow = MutableSharedFlow<FloatArray>(
        replay = 0,
        extraBufferCapacity = 10
    )

    private val _orientationQuaternionFlow = MutableSharedFlow<Quaternion>(
        replay = 0,
        extraBufferCapacity = 10
    )

    // Recent filtered accelerometer samples
    private val orientationHistory = ArrayDeque<FloatArray>()

    /**
     * Get the current fusion state
     */
    val fusionState: FusionEngineStatus
        get() {
            // lastUpdateTime is elapsed-realtime millis; adding clockOffset converts it to
            // wall-clock millis. Before the first processed reading it is 0, so the reported time
            // is just the offset.
            val systemTimeMillis = lastUpdateTime + clockOffset
            val now = SystemClock.elapsedRealtime()
            return FusionEngineStatus(
                initialized,
                systemTimeMillis,
                Quaternion(filter.w, filter.x, filter.y, filter.z),
                updateCounter,
                readingCount,
                sensorBuffer.verticalSpeed,
                sensorBuffer.speedSamples
                    .filter { now - it.second <= 100 } // last 100ms
                    .map { it.first }
                    .takeIf { it.isNotEmpty() }
                    ?.average()?.toFloat() ?: sensorBuffer.verticalSpeed
            )
        }

    // Offset between wall-clock time and SystemClock.elapsedRealtime()
    private var clockOffset: Long = 0L

    /**
     * Correct tilt drift using accelerometer (assuming device is stationary or low acceleration)
     */
    private fun correctTilt(q: Quaternion, accelerometer: FloatArray): Quaternion {
        // Assume the at-rest accelerometer reading is [0, 0, 9.81] in world frame
        val worldGravity = floatArrayOf(0f, 0f, 9.81f)

        // Rotate the measured acceleration by quaternion q
        val qw = q.w
        val qx = q.x
        val qy = q.y
        val qz = q.z
        val ax = accelerometer[0]
        val ay = accelerometer[1]
        val az = accelerometer[2]
        // Quaternion rotation formula: v' = q * v * q^(-1)
        // Assuming |q| = 1, q^(-1) is simply the conjugate
        val rotatedX = (qw * qw + qx * qx - qy * qy - qz * qz) * ax + 2 * (qx * qy - qw * qz) * ay + 2 * (qx * qz + qw * qy) * az
        val rotatedY = 2 * (qx * qy + qw * qz) * ax + (qw * qw - qx * qx + qy * qy - qz * qz) * ay + 2 * (qy * qz - qw * qx) * az
        val rotatedZ = 2 * (qx * qz - qw * qy) * ax + 2 * (qy * qz + qw * qx) * ay + (qw * qw - qx * qx - qy * qy + qz * qz) * az

        // Compare rotated acceleration with world gravity (normalized by 9.81^2)
        val dot = worldGravity[0] * rotatedX + worldGravity[1] * rotatedY + worldGravity[2] * rotatedZ
        // 96.23611 is 9.81 squared. For a 9.81 m/s² reading aligned with world gravity, the dot
        // product is 96.236 and cosTheta is 1. Readings of other magnitudes scale cosTheta with
        // them.
        val cosTheta = dot / 96.23611f

        // A correction is applied only when the rotated acceleration deviates from world gravity
        // by roughly 18° or more. Smaller tilt errors are left to the attitude filter.
        if (cosTheta < 0.95f) { // Threshold for correction
            // Compute axis-angle correction
            val cross = floatArrayOf(
                worldGravity[1] * rotatedZ - worldGravity[2] * rotatedY,
                worldGravity[2] * rotatedX - rotatedZ * worldGravity[0],
                worldGravity[0] * rotatedY - worldGravity[1] * rotatedX
            )
            val crossMagnitude = sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2])
            if (crossMagnitude > 0.01f) { // Avoid division by zero
                // crossMagnitude is divided by the two vector lengths, so asin receives the sine
                // of the tilt error. The clamp keeps asin in its domain, which caps
                // the raw angle at π/2 before the 0.1 scale.
                val angle = asin(MathUtils.clamp(crossMagnitude / (9.81f * sqrt(ax * ax + ay * ay + az * az)), -1f, 1f)) * 0.1f // Scale by gain 0.1f
                // rotated × worldGravity: the axis that turns the rotated reading toward gravity
                val axis = floatArrayOf(-cross[0] / crossMagnitude, -cross[1] / crossMagnitude, -cross[2] / crossMagnitude)

                // Convert axis-angle to quaternion
                val halfAngle = angle / 2f
                val sinHalf = sin(halfAngle)
                val cosHalf = cos(halfAngle)
                val correctionQuaternion = Quaternion(
                    cosHalf,
                    axis[0] * sinHalf,
                    axis[1] * sinHalf,
                    axis[2] * sinHalf
                )

                // Apply correction: correction * q, since the axis is in the world frame
                val corrected = Quaternion(
                    correctionQuaternion.w * qw - correctionQuaternion.x * qx - correctionQuaternion.y * qy - correctionQuaternion.z * qz,
                    correctionQuaternion.w * qx + correctionQuaternion.x * qw + correctionQuaternion.y * qz - correctionQuaternion.z * qy,
                    correctionQuaternion.w * qy - correctionQuaternion.x * qz + correctionQuaternion.y * qw + correctionQuaternion.z * qx,
                    correctionQuaternion.w * qz + correctionQuaternion.x * qy - correctionQuaternion.y * qx + correctionQuaternion.z * qw
                )
                // Normalize
                val norm = sqrt(corrected.w * corrected.w + corrected.x * corrected.x + corrected.y * corrected.y + corrected.z * corrected.z)
                // Normalizing after the quaternion product stops float error from compounding
                // across repeated corrections.
                return if (norm > 0) {
                    Quaternion(corrected.w / norm, corrected.x / norm, corrected.y / norm, corrected.z / norm)
                } else {
                    Quaternion(1f, 0f, 0f, 0f)
                }
            }
        }
        return q // No correction needed
    }

    /**
     * Converts a gravity vector to a quaternion representing device orientation.
     * Computes the rotation between the normalized input vector and [0, 0, 1].
     */
    private fun gravityToQuaternion(gravityVector: FloatArray): Quaternion {
        val earthUp = floatArrayOf(0f, 0f, 1f)

        // Normalize input vector
        val gravityMagnitude = sqrt(gravityVector[0] * gravityVector[0] +
                gravityVector[1] * gravityVector[1] +
                gravityVector[2] * gravityVector[2])
        // A zero or near-zero stored gravity vector would divide by zero below, so identity is
        // returned instead.
        if (gravityMagnitude < 1e-6f) {
            Log.w("SensorFusionEngine", "Invalid gravity vector magnitude: $gravityMagnitude")
            return Quaternion(1f, 0f, 0f, 0f) // Default to identity
        }

        val unitGravity = floatArrayOf(
            gravityVector[0] / gravityMagnitude,
            gravityVector[1] / gravityMagnitude,
            gravityVector[2] / gravityMagnitude
        )

        // Compute cross product: unitGravity × earthUp
        val crossProduct = floatArrayOf(
            unitGravity[1] * earthUp[2] - unitGravity[2] * earthUp[1],
            unitGravity[2] * earthUp[0] - earthUp[2] * unitGravity[0],
            unitGravity[0] * earthUp[1] - unitGravity[1] * earthUp[0]
        )

        // Compute dot product: earthUp · unitGravity
        val dotProduct = earthUp[0] * unitGravity[0] + earthUp[1] * unitGravity[1] + earthUp[2] * unitGravity[2]

        val quaternion: Quaternion

        // Near the opposite pole the cross product shrinks and the axis becomes unstable. Any dot
        // below -0.95 (about 162° or more) is snapped to the fixed half-turn quaternion instead.
        if (dotProduct < -0.95f) {
            // Special case: gravity vector is nearly opposite to earthUp, rotate half a turn about the Y axis
            quaternion = Quaternion(0f, 0f, 1f, 0f)
        } else {
            // Rotation axis length
            val crossNorm = sqrt(crossProduct[0] * crossProduct[0] +
                    crossProduct[1] * crossProduct[1] +
                    crossProduct[2] * crossProduct[2])
            // Reached only when dot ≥ -0.95, so a tiny cross product here means the vectors are
            // aligned, not opposite.
            if (crossNorm < 1e-6f) {
                // Gravity is aligned with earthUp (identity)
                quaternion = Quaternion(1f, 0f, 0f, 0f)
            } else {
                // Compute rotation angle
                val angle = acos(MathUtils.clamp(dotProduct, -1f, 1f))
                val axis = floatArrayOf(
                    crossProduct[0] / crossNorm,
                    crossProduct[1] / crossNorm,
                    crossProduct[2] / crossNorm
                )

                // Convert axis-angle to quaternion
                val halfAngle = angle / 2f
                val sinHalf = sin(halfAngle)
                val cosHalf = cos(halfAngle)
                val w = cosHalf
                val x = axis[0] * sinHalf
                val y = axis[1] * sinHalf
                val z = axis[2] * sinHalf

                // Normalize quaternion to ensure unit length
                val norm = sqrt(w * w + x * x + y * y + z * z)
                quaternion = if (norm > 0) {
                    Quaternion(w / norm, x / norm, y / norm, z / norm)
                } else {
                    Quaternion(1f, 0f, 0f, 0f) // Default to identity
                }
            }
        }

        AppLog.info("SensorFusionEngine", "Computed quaternion: $quaternion")
        return quaternion
    }

    /**
     * Remove an estimated gravity component from the raw acceleration based on its magnitude
     */
    private fun removeGravity(rawAccel: FloatArray): FloatArray {
        val accelMagnitude = sqrt(rawAccel[0] * rawAccel[0] + rawAccel[1] * rawAccel[1] + rawAccel[2] * rawAccel[2])

        // If acceleration magnitude is close to gravity (9.81), assume it's mostly gravity
        if (abs(accelMagnitude - 9.81f) < 0.5f) {
            // Normalize and scale to gravity magnitude
            val normalized = FloatArray(3) { i ->
                rawAccel[i] / accelMagnitude * 9.81f
            }
            // Subtract estimated gravity
            return FloatArray(3) { i ->
                rawAccel[i] - normalized[i]
            }
        } else {
            // Otherwise subtract a gravity-sized vector along the measured direction
            return FloatArray(3) { i ->
                (1f - 9.81f / accelMagnitude) * rawAccel[i]
            }
        }
    }

    /**
     * Initialize the sensor fusion engine with calibrated values from preferences
     */
    fun initialize() {
        // Any failure while resetting or loading calibration is rethrown as IllegalStateException,
        // and initialized stays false.
        try {
            // Reset clock offset
            clockOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            // Reset the attitude filter
            filter.reset()

            // Reset Butterworth filter
            butterworthFilter.reset()

            // Reset the vertical speed estimator
            sensorBuffer.reset()

            // Reset orientation detector
            orientationDetector.recentGravityWindow.clear()
            orientationDetector.lastChangeTime = 0L

            // Clear sensor history
            orientationHistory.clear()
            accelerationMagnitudeHistory.clear()

            lastUpdateTime = 0L
            updateCounter = 0
            readingCount = 0L

            // Use calibrated initial orientation if available
            if (preferences.isCalibrated && preferences.isUseCalibratedValues) {
                val gravityVector = preferences.gravityVector
                val quaternion = gravityToQuaternion(gravityVector)
                filter.setQuaternion(quaternion)
                AppLog.info("SensorFusionEngine", "Initialized with calibration data: gravityVector=${gravityVector.contentToString()}, quaternion=$quaternion")
            } else {
                Log.w("SensorFusionEngine", "Using default quaternion: isCalibrated=${preferences.isCalibrated}, useCalibratedValues=${preferences.isUseCalibratedValues}")
                // Resets the filter a second time so the uncalibrated path always starts from the
                // filter's default orientation.
                filter.reset()
            }
            initialized = true

            AppLog.info(
                "SensorFusionEngine",
                "SensorFusionEngine initialized - Calibration: ${
                    if (preferences.isCalibrated && preferences.isUseCalibratedValues) "Loaded" else "Not loaded"
                }"
            )
        } catch (e: Exception) {
            Log.e("SensorFusionEngine", "Failed to initialize fusion engine", e)
            throw IllegalStateException("Failed to initialize SensorFusionEngine: ${e.message}")
        }
    }

    /**
     * Checks if the device is stationary based on acceleration magnitude variance.
     */
    private fun isStationary(): Boolean {
        // Needs at least 10 magnitudes. The deque itself is trimmed at 20, so the variance covers
        // 10 to 20 samples.
        if (accelerationMagnitudeHistory.size < 10) return false

        val recentMagnitudes = accelerationMagnitudeHistory.toList()
        val mean = recentMagnitudes.average().toFloat()
        val variance = recentMagnitudes.map { (it - mean) * (it - mean) }.average().toFloat()
        val stdDev = sqrt(variance)

        // Threshold for stationary detection
        val stationaryThreshold = 0.5f // m/s²
        return stdDev < stationaryThreshold
    }

    /**
     * Start the fusion engine
     */
    fun start() {
        // start clears histories and counters but keeps filter and estimator state, so initialize
        // must run first.
        if (!initialized) {
            throw IllegalStateException("SensorFusionEngine not initialized. Call initialize() first.")
        }

        try {
            // Reset clock offset
            clockOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

            // Clear histories
            orientationHistory.clear()
            accelerationMagnitudeHistory.clear()
            orientationDetector.recentGravityWindow.clear()
            orientationDetector.lastChangeTime = 0L
            lastUpdateTime = 0L
            updateCounter = 0
            readingCount = 0L
            AppLog.info("SensorFusionEngine", "Fusion engine started")
        } catch (e: Exception) {
            Log.e("SensorFusionEngine", "Failed to start fusion engine", e)
            throw e
        }
    }

    /**
     * Process a SensorReading for sensor fusion and update attitude and vertical speed.
     */
    fun processSensorReading(sensorReading: SensorReading) {
        // Local aliases of the member deques; they refer to the same instances.
        val orientationHistory = orientationHistory
        val accelerationMagnitudeHistory = accelerationMagnitudeHistory
        val gyro = sensorReading.gyroscope
        val accel = sensorReading.accelerometer


        try {
            if (!initialized) {
                Log.w(
                    "SensorFusionEngine",
                    "Processing sensor reading before initialization, auto-initializing"
                )
                // Lazy initialization means a calibration load, and possibly an
                // IllegalStateException, can happen on the first reading. That exception is caught
                // below and logged.
                initialize()
            }

            // Counted before the rate check, so readingCount includes skipped readings.
            readingCount++


            val timestamp = SystemClock.elapsedRealtime()

            // Skip readings arriving less than 5 ms after the last update
            if (lastUpdateTime != 0L && timestamp - lastUpdateTime < 5) {
                // Skipped readings never reach the Butterworth filter and never advance
                // lastUpdateTime.
                return
            }

            // Apply Butterworth filter to raw accelerometer readings
            val filteredAccel = butterworthFilter.filter(accel)

            // Update acceleration magnitude history using filtered data
            val magnitude = sqrt(
                filteredAccel[0] * filteredAccel[0] + filteredAccel[1] * filteredAccel[1] + filteredAccel[2] * filteredAccel[2]
            )
            accelerationMagnitudeHistory.addLast(magnitude)
            if (accelerationMagnitudeHistory.size > 20) {
                accelerationMagnitudeHistory.removeFirst()
            }

            // Detect orientation change using Butterworth-filtered acceleration
            val orientationChanged = orientationDetector.detectOrientationChange(filteredAccel, timestamp)
            // While changes keep being detected, gain stays at 0.3. If no change was ever
            // recorded, lastOrientationChange is 0 and timeSinceChange is large, so gain goes to
            // 0.1.
            if (orientationChanged) {
                // Temporarily increase beta for faster convergence with Butterworth filtering
                filter.gain = 0.3f
                AppLog.info("SensorFusionEngine", "Orientation change detected - increasing beta to 0.3 for faster convergence")
            } else {
                val timeSinceChange = timestamp - orientationDetector.lastChangeTime
                // Between 1 s and 3 s the gain falls linearly. At 2000 ms it is (1000 × 0.2 /
                // 2000) + 0.1 = 0.2. Below 1 s the previous gain is kept.
                if (timeSinceChange > 3000) { // After 3 seconds, return to normal
                    filter.gain = 0.1f
                } else if (timeSinceChange > 1000) {
                    // Gradually reduce beta from 0.3 back to 0.1
                    filter.gain = (3000 - timeSinceChange) * 0.2f / 2000f + 0.1f
                }
            }

            // Add to history
            orientationHistory.addLast(filteredAccel)
            if (orientationHistory.size > HISTORY_SIZE) {
                orientationHistory.removeFirst()
            }

            // Calculate delta time
            val deltaTime = if (lastUpdateTime != 0L) {
                // Clamped to 1–100 ms so that a long pause or an equal timestamp cannot make one
                // integration step blow up or vanish.
                MathUtils.clamp((timestamp - lastUpdateTime) / 1000.0f, 0.001f, 0.1f)
            } else {
                0.01f // Default to avoid NaN/Infinite
            }

            // Perform AHRS update with Butterworth-filtered acceleration
            var q = filter.integrate(
                gyro[0],
                gyro[1],
                gyro[2],
                filteredAccel[0],
                filteredAccel[1],
                filteredAccel[2],
                deltaTime
            )
            // Tilt is corrected only when the last samples are steady (std dev below 0.5) and the
            // current magnitude is within 1 m/s² of gravity.
            if (isStationary() && abs(magnitude - 9.81f) < 1.0f) {
                q = correctTilt(q, filteredAccel)
            }
            // Periodically normalize quaternion to prevent drift
            updateCounter++
            if (updateCounter >= 10) {
                updateCounter = 0
                // Normalize quaternion to ensure unit length for valid rotations
                val norm = sqrt(q.w * q.w + q.x * q.x + q.y * q.y + q.z * q.z)
                q = if (norm > 0) {
                    Quaternion(
                        q.w / norm,
                        q.x / norm,
                        q.y / norm,
                        q.z / norm
                    ) // Normalized quaternion for valid rotations
                } else {
                    Quaternion(1f, 0f, 0f, 0f) // Default to identity quaternion
                }
            }
            val linearAccel = removeGravity(filteredAccel)
            _linearAccelerationFlow.tryEmit(linearAccel)

            // Remove gravity for the world acceleration
            val gravitySubtracedAccel = removeGravity(filteredAccel)

            // Calculate vertical world acceleration using the quaternion
            val worldAccelerationZ = 2 * (q.y * q.z + q.w * q.x) * gravitySubtracedAccel[1] +
                    2 * (q.x * q.z - q.w * q.y) * gravitySubtracedAccel[0] +
                    (q.w * q.w - q.x * q.x - q.y * q.y + q.z * q.z) * gravitySubtracedAccel[2]

            // Calculate confidence from acceleration and gyro magnitudes
            val accelMagnitude = sqrt(
                accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]
            )
            val gyroMagnitude = sqrt(
                gyro[0] * gyro[0] + gyro[1] * gyro[1] + gyro[2] * gyro[2]
            )
            // Penalties multiply, so if all three trigger, confidence is 1 × 0.5 × 0.7 × 0.6 =
            // 0.21.
            var confidence = 1.0f
            // Uses the raw, unfiltered accelerometer, unlike the rest of the pipeline.
            if (accelMagnitude > 20f) confidence *= 0.5f // Reduce confidence for high acceleration
            if (gyroMagnitude > 5f) confidence *= 0.7f // Reduce confidence for high angular velocity
            if (abs(worldAccelerationZ) > 5f) confidence *= 0.6f // Reduce confidence for erratic worldAcceleration.z
            confidence = MathUtils.clamp(confidence, 0f, 1f)

            // Update vertical speed
            val verticalData = sensorBuffer.update(
                worldAccelerationZ,
                confidence,
                timestamp
            )

            // Emit attitude data
            _attitudeFlow.tryEmit(
                WorldAcceleration(
                    worldZ = worldAccelerationZ,
                    quaternion = q,
                    timestamp = clockOffset + timestamp,
                    confidence = confidence,
                    isStable = verticalData.isStable
                )
            )

            // Emit filtered acceleration for other consumers
            _rawAccelerationFlow.tryEmit(filteredAccel)
            // Update state
            lastUpdateTime = timestamp


        } catch (e: Exception) {
            // Exceptions are swallowed and logged, so a failing reading produces no emission.
            AppLog.info("SensorFusionEngine", "Error processing sensor reading #$readingCount: ${e.message}")
        }
    }

    /**
     * Reset the fusion engine state
     */
    fun reset() {
        // Reset clock offset
        clockOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

        filter.reset()

        // Reset Butterworth filter
        butterworthFilter.reset()

        // Reset the vertical speed estimator
        sensorBuffer.reset()

        // Reset orientation detector and sensor history
        orientationDetector.recentGravityWindow.clear()
        orientationDetector.lastChangeTime = 0L
        orientationHistory.clear()
        accelerationMagnitudeHistory.clear()
        lastUpdateTime = 0L
        // Unlike initialize, reset leaves initialized false. The next processSensorReading
        // therefore calls initialize again, which repeats the reset and calibration load.
        initialized = false
        updateCounter = 0
        readingCount = 0L

        // Load calibration data after reset
        if (preferences.isCalibrated && preferences.isUseCalibratedValues) {
            val gravityVector = preferences.gravityVector
            val quaternion = gravityToQuaternion(gravityVector)
            filter.setQuaternion(quaternion)
            AppLog.info("SensorFusionEngine", "Reset with calibration data: gravityVector=${gravityVector.contentToString()}, quaternion=$quaternion")
        } else {
            Log.w("SensorFusionEngine", "Reset to default quaternion: isCalibrated=${preferences.isCalibrated}, useCalibratedValues=${preferences.isUseCalibratedValues}")
            filter.reset()
        }

        AppLog.info("SensorFusionEngine", "SensorFusionEngine reset")
    }
}
