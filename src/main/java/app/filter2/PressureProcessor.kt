/*
 * Turns barometer readings into altitude, smoothed altitude and vertical speed, and publishes one
 * ProcessedPressureData on a shared flow for each accepted reading. processReading converts
 * pressure to altitude with the standard-atmosphere barometric formula and feeds that altitude
 * through two DoubleExponentialSmoother instances configured from shared preferences. Vertical
 * speed comes from each filter's change since the previous accepted reading, and the results go
 * into capped rolling buffers. Each reading also yields a weak-lift altitude, a further blend of
 * the last 0.3 s of first-filter altitudes, which is kept so compareAltitudes can look up the
 * values stored just before two target times. All buffers and filter bookkeeping belong to this
 * instance, and reset, pause and resume clear them so the next reading is handled as the first.
 */
package app.filter2

import air3.air3xctaddon.instantlift.VarioService.VarioService
import app.filter.DoubleExponentialSmoother
import logging.AppLog
import util.MathUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Barometer data processor.
 *
 * Responsibilities:
 * - Convert pressure -> altitude
 * - Apply layered exponential smoothing
 * - Maintain rolling buffers for multiple time windows
 * - Represent past "weak lift" altitudes for comparison
 * - Expose processed data through a coroutine flow
 */
class PressureProcessor(context: VarioService) {

    /**
     * Both filters receive the same raw altitude on every accepted reading and differ only in the
     * alpha set in init.
     */
    private val firstFilter = DoubleExponentialSmoother()
    private val secondFilter = DoubleExponentialSmoother()
    private var isFirstReading = true
    /**
     * Holds at most 30 raw readings, including readings later skipped for a short time gap,
     * because the add happens before that check.
     */
    private val readingsBuffer = LinkedList<PressureReading2>()
    /**
     * First-filter altitudes, capped at 30, are the only input to computeWeakLiftAltitude.
     */
    private val altitudeBuffer = LinkedList<FilteredAltitudeReading>()
    /**
     * Despite the name, these two buffers hold (timestamp, vertical speed) pairs, capped at 50
     * each, for averageOverWindow.
     */
    private val firstSmoothedAltitudeBuffer = LinkedList<Pair<Long, Float>>()
    private val secondSmoothedAltitudeBuffer = LinkedList<Pair<Long, Float>>()
    /**
     * Weak-lift altitude history, capped at 50, that latestPeakBefore searches by timestamp.
     */
    private val pastWeakLiftAltitudes = LinkedList<Pair<Long, Float>>()

    /**
     * With no replay, tryEmit drops a value when nobody collects, and it returns false if the 10
     * extra slots are full; the result is not checked, so such values are lost.
     */
    private val _processedData = MutableSharedFlow<ProcessedPressureData>(extraBufferCapacity = 10)
    val processedData = _processedData.asSharedFlow()

    // --- Reference constants ---
    private val referencePressure = 1013.25f
    /**
     * Together with 1013.25 hPa and 44330.766 m this is the standard-atmosphere barometric
     * formula, so 1013.25 hPa maps to 0 m and 900 hPa to about 989 m.
     */
    private val pressureExponent = 0.190284f

    // --- state ---
    private var lastAltitude = 0f
    /**
     * Filtered altitudes from the previous accepted reading, used as the base for the
     * vertical-speed differences.
     */
    private var lastFirstAltitude = 0f
    private var lastSecondAltitude = 0f
    private var firstSmoothingFactor = 0.07f
    private var secondSmoothingFactor = 0.05f
    /**
     * These window sizes are in seconds and are multiplied by 1000 to compare against millisecond
     * timestamps, so 0.2 means 200 ms.
     */
    private val firstSmoothingWindowSize = 0.2f
    private val secondSmoothingWindowSize = 0.3f
    private val weakLiftSmoothingWindowSize = 0.3f

    private var lastTimestamp: Long = 0L

    // Offset added to reading timestamps when formatting them for the log
    private val offsetTime: Long by lazy {
        // Evaluated lazily, so the wall-clock time is captured on the first formatTimestamp call,
        // not at construction.
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis
    }

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------
    init {
        val prefs = context.getSharedPreferences("air3_instant_prefs", 0)
        // The values in the source stay as defaults when the preference keys are absent.
        firstSmoothingFactor = prefs.getFloat("first_smoothing_factor", firstSmoothingFactor)
        secondSmoothingFactor = prefs.getFloat("second_smoothing_factor", secondSmoothingFactor)

        AppLog.info(
            "PressureProcessor",
            "PressureProcessor initialized with FirstSmoothingFactor: $firstSmoothingFactor, " +
                    "SecondSmoothingFactor: $secondSmoothingFactor"
        )

        // Trend starts at 0 so neither filter begins with a built-in slope.
        firstFilter.alpha = firstSmoothingFactor.toDouble()
        firstFilter.trend = 0.0
        secondFilter.alpha = secondSmoothingFactor.toDouble()
        secondFilter.trend = 0.0
    }

    // -------------------------------------------------------------------------
    // Main processing entry point
    // -------------------------------------------------------------------------
    fun processReading(reading: PressureReading2) {
        // Any exception is logged and ends this reading; state changes made before the failure
        // stay in place.
        try {
            readingsBuffer.add(reading)
            if (readingsBuffer.size > 30) readingsBuffer.removeFirst()

            // --- Convert pressure to altitude ---
            val altitude = if (reading.pressure == 0f) {
                // A zero pressure reuses the previous altitude, which is 0 m before the first
                // accepted reading or after reset.
                lastAltitude
            } else {
                44330.766f * (1f - (reading.pressure / referencePressure).pow(pressureExponent))
            }

            // A stored timestamp of 0 means no earlier accepted reading, so the gap is taken as 0
            // and the first-reading branch runs.
            val deltaTime = if (lastTimestamp == 0L) 0L else (reading.timestamp - lastTimestamp)
            // Gaps of 1 to 24 ms return before lastTimestamp changes, so the next gap is measured
            // from the last accepted reading, not from the skipped one.
            if (deltaTime in 1 until 25) {  // Skip if readings are too close together (less than 25ms apart)
                AppLog.info("PressureProcessor", "Skipping reading due to short deltaTime: ${deltaTime}ms")
                return
            }
            val firstFilteredAltitude: Float
            val secondFilteredAltitude: Float
            val firstVerticalSpeed: Float
            val secondVerticalSpeed: Float

            // --- Apply filtering ---
            if (deltaTime == 0L || isFirstReading) {
                // On the first reading the filters are still fed so they hold a starting value,
                // but both speeds are reported as 0.
                firstFilteredAltitude = firstFilter.smooth(altitude.toDouble()).toFloat()
                secondFilteredAltitude = secondFilter.smooth(altitude.toDouble()).toFloat()
                lastFirstAltitude = firstFilteredAltitude
                lastSecondAltitude = secondFilteredAltitude
                isFirstReading = false
                secondVerticalSpeed = 0.0f
                firstVerticalSpeed = 0.0f
            } else {
                firstFilteredAltitude = firstFilter.smooth(altitude.toDouble()).toFloat()
                secondFilteredAltitude = secondFilter.smooth(altitude.toDouble()).toFloat()

                // --- Calculate vertical speed ---
                val deltaFirstAltitude = firstFilteredAltitude - lastFirstAltitude
                val deltaSecondAltitude = secondFilteredAltitude - lastSecondAltitude
                // Speed is filtered altitude change over the gap in seconds: a rise of 0.05 m over
                // 50 ms gives 0.05 / 0.05 = 1 m/s.
                val rawFirstVerticalSpeed = deltaFirstAltitude / (deltaTime / 1000f)
                val rawSecondVerticalSpeed = deltaSecondAltitude / (deltaTime / 1000f)

                // --- Clamp vertical speed ---
                firstVerticalSpeed = MathUtils.clamp(rawFirstVerticalSpeed, -15.0f, 15.0f)
                // Both speeds are limited to the range -15 to 15 m/s.
                secondVerticalSpeed = MathUtils.clamp(rawSecondVerticalSpeed, -15.0f, 15.0f)

                // These must be updated after the speeds are computed, since they are the previous
                // values the differences use.
                lastFirstAltitude = firstFilteredAltitude
                lastSecondAltitude = secondFilteredAltitude
            }

            // --- Update buffers and state ---
            lastTimestamp = reading.timestamp

            // Buffer Management
            altitudeBuffer.add(FilteredAltitudeReading(firstFilteredAltitude, reading.timestamp))
            // The current sample is added before computeWeakLiftAltitude runs, so the weak-lift
            // blend includes this reading.
            if (altitudeBuffer.size > 30) altitudeBuffer.removeFirst()


            // Add vertical speed to separate buffers for averaging
            firstSmoothedAltitudeBuffer.add(Pair(reading.timestamp, firstVerticalSpeed))
            // A loop rather than a single removal, so the cap of 50 holds even if the list was
            // somehow longer.
            while (firstSmoothedAltitudeBuffer.size > 50) firstSmoothedAltitudeBuffer.removeFirst()
            secondSmoothedAltitudeBuffer.add(Pair(reading.timestamp, secondVerticalSpeed))
            while (secondSmoothedAltitudeBuffer.size > 50) secondSmoothedAltitudeBuffer.removeFirst()

            // Calculate vertical speed averages
            val firstAverageVerticalSpeed = averageOverWindow(firstSmoothedAltitudeBuffer, firstSmoothingWindowSize, reading.timestamp)
            // With a 300 ms window at timestamp 1000, only speeds stamped 700 or later are
            // averaged.
            val secondAverageVerticalSpeed = averageOverWindow(secondSmoothedAltitudeBuffer, secondSmoothingWindowSize, reading.timestamp)

            val computedWeakLiftAltitude =
                computeWeakLiftAltitude(reading.timestamp)?.toFloat()
            // History grows only when the weak-lift window held at least two samples.
            computedWeakLiftAltitude?.let {
                pastWeakLiftAltitudes.add(reading.timestamp to it)
                while (pastWeakLiftAltitudes.size > 50) pastWeakLiftAltitudes.removeFirst()
            }

            // Prepare data for the collectors
            val processedData = ProcessedPressureData(
                pressure = reading.pressure,
                altitude = altitude,
                firstFilteredAltitude = firstFilteredAltitude,
                secondFilteredAltitude = secondFilteredAltitude,
                firstVerticalSpeed = firstVerticalSpeed,
                secondVerticalSpeed = secondVerticalSpeed,
                timestamp = reading.timestamp,
                initialSmoothedVSpeed = firstAverageVerticalSpeed, // Pass average speed
                followingSmoothedVSpeed = secondAverageVerticalSpeed, // Pass average speed
                weakLiftAverageAltitude = computedWeakLiftAltitude
            )

            // Store the current altitude as fallback for readings without pressure.
            lastAltitude = altitude

            // Emit the new data to any collectors.
            _processedData.tryEmit(processedData)

            // Logs every reading that got past the time-gap check.
            AppLog.info(
                "PressureProcessor",
                "Processed pressure: ${reading.pressure}hPa, altitude: ${altitude}m, " +
                        "FirstFilteredAltitude: ${String.format("%.4f", firstFilteredAltitude)}m, " +
                        "SecondFilteredAltitude: ${String.format("%.4f", secondFilteredAltitude)}m, " +
                        "FirstVerticalSpeed: ${String.format("%.2f", firstVerticalSpeed)}m/s, " +
                        "SecondVerticalSpeed: ${String.format("%.3f", secondVerticalSpeed)}m/s, " +
                        "WeakLiftSmoothedAltitude: ${computedWeakLiftAltitude?.let { String.format("%.3f", it) } ?: "N/A"}m, " +
                        "FirstSmoothingFactor: ${String.format("%.3f", firstSmoothingFactor)}, " +
                        "SecondSmoothingFactor: ${String.format("%.3f", secondSmoothingFactor)}"
            )

        } catch (e: Exception) {
            Log.e("PressureProcessor", "Error processing barometer reading", e)
        }
    }

    /**
     * Takes first-filter altitudes stamped within the last 300 ms, up to and including
     * currentTime, and returns null when fewer than two are found.
     */
    private fun computeWeakLiftAltitude(currentTime: Long): Float? {
        val startTime = currentTime - (weakLiftSmoothingWindowSize * 1000).toLong()
        val endTime = currentTime
        val list = altitudeBuffer
        val samplesInWindow = list
            .filter { it.timestamp in startTime..endTime }
            .sortedBy { it.timestamp }
        if (samplesInWindow.size < 2) return null

        val baseFactor = 0.3f
        var smoothed = samplesInWindow.first().filteredAltitude.toFloat()
        for (sample in samplesInWindow.drop(1)) {
            // Each later sample contributes 30 percent, so samples of 100 m then 101 m give 0.7 ×
            // 100 + 0.3 × 101 = 100.3 m.
            smoothed = (1 - baseFactor) * smoothed + sample.filteredAltitude * baseFactor
        }
        return smoothed
    }

    /**
     * Compares the weak-lift altitude found at the end of a window (50ms before currentTime)
     * with the one found at its start. Returns null when either end has no sample.
     */
    fun compareAltitudes(windowSizeInSeconds: Float = 0.3f, currentTime: Long): WeakLiftAltitudeComparisonResult? {
        // For currentTime 10000 and a 0.3 s window, the end target is 9950 and the start target is
        // 9650.
        val endOffsetMs = 50L
        val endTargetTime = currentTime - endOffsetMs
        val startTargetTime = endTargetTime - (windowSizeInSeconds * 1000).toLong()
        // Each end takes the newest stored entry at or before its target, so the actual times can
        // be earlier than the targets.
        val endSnapshot = latestPeakBefore(endTargetTime)
        val startSnapshot = latestPeakBefore(startTargetTime)

        if (startSnapshot == null || endSnapshot == null) {
            AppLog.info("PressureProcessor", "ALTITUDE COMPARISON: Failed - insufficient data")
            return null
        }

        val startAltitude = startSnapshot.second
        val endAltitude = endSnapshot.second
        val startTime = startSnapshot.first
        val endTime = endSnapshot.first
        // Because stored entries are used rather than the targets, this gap can differ from the
        // requested window.
        val timeDiff = endTime - startTime

        AppLog.info("PressureProcessor", "ALTITUDE COMPARISON: thirdBeepTime=${formatTimestamp(currentTime)}")
        AppLog.info("PressureProcessor", "  End target: ${formatTimestamp(endTargetTime)}, actual: ${formatTimestamp(endTime)}, value: ${String.format("%.3f", endAltitude)}m")
        AppLog.info("PressureProcessor", "  Start target: ${formatTimestamp(startTargetTime)}, actual: ${formatTimestamp(startTime)}, value: ${String.format("%.3f", startAltitude)}m")
        AppLog.info("PressureProcessor", "  Time difference between samples: ${timeDiff}ms")

        return WeakLiftAltitudeComparisonResult(
            startAltitude,
            startTime,
            endAltitude,
            endTime,
            timeDiff
        )
    }

    /**
     * Returns the newest stored weak-lift entry stamped at or before targetTime, or null if every
     * entry is later; maxByOrNull keeps the first of equal timestamps.
     */
    private fun latestPeakBefore(targetTime: Long): Pair<Long, Float>? {
        // 1. Create a sublist of only the items that meet the condition.
        val relevantAltitudes = pastWeakLiftAltitudes.filter { it.first <= targetTime }

        // 2. If the list is empty, no "latest" item can be found.
        if (relevantAltitudes.isEmpty()) return null

        // 3. Use the idiomatic `maxByOrNull` to find the item with the newest timestamp.
        return relevantAltitudes.maxByOrNull { it.first }
    }

    // --- Helper function to format timestamps ---
    private  fun formatTimestamp(timestamp: Long): String {
        val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        // The reading timestamp is added to the wall-clock offset captured by offsetTime before
        // formatting.
        return sdf.format(Date(offsetTime + timestamp))
    }


    // --- Calculates the average of the values found within a specific time window. ---
    companion object {
        /**
         * Averages the values whose timestamp is at or after timestamp minus the window, with no
         * upper bound, and returns 0 when the buffer or window is empty.
         */
        private fun averageOverWindow(
            buffer: LinkedList<Pair<Long, Float>>,
            seconds: Float,
            timestamp: Long
        ): Float {
            if (buffer.isEmpty()) return 0f
            val startTime = timestamp - (seconds * 1000).toLong()
            val altitudesInWindow = buffer.filter { it.first >= startTime }.map { it.second }
            if (altitudesInWindow.isEmpty()) return 0f
            return altitudesInWindow.average().toFloat()
        }
    }


    // -------------------------------------------------------------------------
    // Utility: reset
    // -------------------------------------------------------------------------
    fun reset() {
        // Clears every buffer and the last-value state; with lastTimestamp at 0 and isFirstReading
        // true, the next reading takes the first-reading branch and reports zero speed.
        readingsBuffer.clear()
        altitudeBuffer.clear()
        firstSmoothedAltitudeBuffer.clear()
        secondSmoothedAltitudeBuffer.clear()
        pastWeakLiftAltitudes.clear()

        lastAltitude = 0f
        lastFirstAltitude = 0f
        lastSecondAltitude = 0f
        isFirstReading = true
        firstFilter.initialized = true
        secondFilter.initialized = true
        lastTimestamp = 0L
        AppLog.info("PressureProcessor", "PressureProcessor reset")
    }

    /** The raw readings kept in the rolling buffer, oldest first. */
    fun getRecentReadingsList(): List<PressureReading2> = readingsBuffer.toList()

    /** Detection stops: the filters forget their state so a later start does not span the gap. */
    fun pause() = reset()

    /** Detection starts: the filters begin afresh from the next reading. */
    fun resume() = reset()
}
