package air3.air3xctaddon.instantlift.VarioService

import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import app.filter2.PressureProcessor
import app.filter2.ProcessedPressureData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLog
import app.sensor.data.SensorReading
import app.sensor.data.WorldAcceleration
import java.util.LinkedHashSet
import java.util.LinkedList

class UnifiedLiftDetector(val preferences: InstantPreferences, private val pressureProcessor: PressureProcessor) {
    /**
     * tryEmit never suspends. With no subscriber the event is simply not delivered, and once a
     * slow subscriber leaves all 10 slots full, tryEmit returns false and that event is dropped.
     */
    private val _detectionEvents = MutableSharedFlow<LiftEvent>(extraBufferCapacity = 10)
    val detectionFlow: SharedFlow<LiftEvent> = _detectionEvents.asSharedFlow()
    private val _liftState = MutableStateFlow(LiftState.NO_LIFT)

    // Lift state
    private var inLift = false
    private var lastLiftTimestamp = 0L
    private var lastDropTimestamp = 0L
    private var lastAccRowTimestamp = 0L // Tracks first timestamp of current ValidAcceleration row
    private var lastDecRowTimestamp = 0L // Tracks first timestamp of current ValidDeceleration row
    // Recent WorldZReadings, capped at 150 entries (cleared on reset)
    private val accReadings = LinkedList<WorldZReading>()
    // ValidAcceleration objects found so far
    private val validAccelerations = LinkedList<ValidAcceleration>()
    // ValidDeceleration objects found so far
    private val validDecelerations = LinkedList<ValidDeceleration>()
    // Track ValidAcceleration ids already used for a lift event
    private val usedAccIds = LinkedHashSet<Long>()
    // Track ValidDeceleration ids already used for a drop event
    private val usedDecIds = LinkedHashSet<Long>()
    // Track timestamps already used in ValidAcceleration
    private val accReadingTimestamps = LinkedHashSet<Long>()
    private val decReadingTimestamps = LinkedHashSet<Long>()

    // Name counter for ValidAcceleration and ValidDeceleration (independent)
    private var accCounter = 0L
    private var decCounter = 0L
    // StrongAccReading organization - independent from regular AccReadings
    private val strongAccReadings = LinkedList<StrongAccReading>() // All readings with worldZ >= worldZStrongAccThreshold
    private val strongAccReadingTimestamps = LinkedHashSet<Long>()
    // ValidStrongAcceleration objects found so far
    private val validStrongAccelerations = LinkedList<ValidStrongAcceleration>()
    // Track ValidStrongAcceleration ids already used
    private val usedStrongAccIds = LinkedHashSet<Long>()
    // Name counter for ValidStrongAcceleration
    private var strongAccCounter = 0L

    // Collections for analysis
    private var latestPressureData: ProcessedPressureData? = null
    private val imuHistory = mutableListOf<Pair<Long, Float>>()
    val liftEvents = mutableListOf<LiftEvent>()

    // Analysis results
    private val liftAnalysisResults = mutableListOf<LiftAnalysisResult>()
    private val dropAnalysisResults = mutableListOf<DropAnalysisResult>()

    // Counter to track consecutive readings
    private var consecutiveAccReadings = 0
    private var consecutiveDecReadings = 0
    private var consecutiveStrongAccReadings = 0

    // Track if we're currently processing a sequence to avoid duplicate events
    private var accelerationSequenceActive = false
    private var decelerationSequenceActive = false
    private var strongAccelerationSequenceActive = false
    // Track timestamps to prevent duplicate readings
    private var lastImuTimestamp = 0L
    private var lastImuWorldZ = 0f
    private var lastPressureTimestamp = 0L
    fun onImuReading(worldAcceleration: WorldAcceleration, sensorReading: SensorReading) {
        val worldZ = worldAcceleration.worldZ
        val ts = sensorReading.timestamp

        // Duplicate detection - skip if we've seen this exact reading before
        if (ts == lastImuTimestamp && Math.abs(worldZ - lastImuWorldZ) < 0.001f) {
            AppLog.log("UnifiedLiftDetector", "Skipping duplicate IMU reading - ts=$ts, worldZ=$worldZ")
            return
        }

        // Update tracking variables
        lastImuTimestamp = ts
        lastImuWorldZ = worldZ

        // Store all IMU readings
        accReadings.add(WorldZReading(worldZ, ts))

        // Maintain reasonable buffer size
        if (accReadings.size > 150) accReadings.removeFirst()
        imuHistory.add(Pair(ts, worldZ))
        if (imuHistory.size > 150) imuHistory.removeAt(0)
        // Collect AccReadings based on worldZ threshold
        if (worldZ >= preferences.worldZAccThreshold) {
            accReadings2.add(AccReading(worldZ, ts))
            AppLog.log(
                "UnifiedLiftDetector",
                "AccReading collected: worldZ=$worldZ, timestamp=$ts, total=${accReadings2.size}"
            )
        } else if (worldZ <= preferences.worldZDecThreshold) {
            decReadings.add(DecReading(worldZ, ts))
            AppLog.log(
                "UnifiedLiftDetector",
                "DecReading collected: worldZ=$worldZ, timestamp=$ts, total=${decReadings.size}"
            )
        }
        
        // Always collect StrongAccReadings independently (can overlap with regular acc readings)
        if (worldZ >= preferences.worldZStrongAccThreshold) {
            strongAccReadings.add(StrongAccReading(worldZ, ts))
            AppLog.log(
                "UnifiedLiftDetector",
                "StrongAccReading collected: worldZ=$worldZ, timestamp=$ts, total=${strongAccReadings.size}"
            )
        }
        
        // ALWAYS call evaluateSequences after adding a reading to count consecutive readings
        evaluateSequences(ts)
        AppLog.log("UnifiedLiftDetector", "Processed IMU reading - ts=$ts, worldZ=$worldZ")
    }

    fun onPressureReading(processedPressureData: ProcessedPressureData) {
        val ts = processedPressureData.timestamp

        // Duplicate detection - skip if we've seen this exact timestamp before
        if (ts == lastPressureTimestamp) {
            AppLog.log("UnifiedLiftDetector", "Skipping duplicate pressure reading - ts=$ts")
            return
        }

        // Update tracking variable
        lastPressureTimestamp = ts

        // Keep the latest pressure data for lift analysis
        latestPressureData = processedPressureData

        // Call evaluateSequences for pressure readings to trigger lift/drop detection
        evaluateSequences(ts)

        val liftFilterSpeed = processedPressureData.secondVerticalSpeed
        AppLog.log("UnifiedLiftDetector", "Processed pressure reading - ts=$ts, liftFilterVerticalSpeed=$liftFilterSpeed")
    }

    // Temporarily store all AccReadings for all WorldZ >= worldZAccThreshold thresholds
    private val accReadings2 = LinkedList<AccReading>() // All readings with worldZ >= worldZAccThreshold
    private val decReadings = LinkedList<DecReading>() // All readings with worldZ <= worldZDecThreshold
    /**
     * This is the central step, run after every accepted IMU or pressure reading. It works in
     * order: count the trailing runs, close sequences whose run has ended, build or extend Valid
     * objects, analyse drops and then lifts, and finally trim the buffers by age. ts is the
     * timestamp of the triggering reading and drives every age check.
     */
    private fun evaluateSequences(ts: Long) {
        val worldZ = accReadings.lastOrNull()?.worldZ
        // With no IMU reading yet there is nothing to count, so pressure readings alone do
        // nothing.
        worldZ ?: return
        // Calculate consecutive readings at the END of the list
        var countAcc = 0
        var countDec = 0
        var countStrongAcc = 0
        // Walking backwards from the newest reading, acc and dec runs cannot mix, and the first
        // reading between the thresholds stops the count. For example, with acc at or above 1.0,
        // dec at or below -1.0, and a tail of [0.2, 1.3, 1.5, 1.4], the result is acc=3, dec=0.
        for (i in accReadings.indices.reversed()) {
            val w = accReadings[i].worldZ
            if (w >= preferences.worldZAccThreshold) {
                if (countDec > 0) break // break if a Deceleration reading occurred
                countAcc++
            } else if (w <= preferences.worldZDecThreshold) {
                if (countAcc > 0 || countStrongAcc > 0) break // break if an Acceleration or strong Acceleration reading occurred
                countDec++
            } else {
                break // break on a reading between both thresholds
            }
            // Count strong acceleration readings
            if (w >= preferences.worldZStrongAccThreshold) {
                if (countDec > 0 && countStrongAcc==0) break // break if a Deceleration reading occurred
                // Once countAcc is positive, every strong reading inside the trailing acc run is
                // counted, even when plain acc readings sit between strong ones.
                if (countStrongAcc == 0 || countAcc > 0) countStrongAcc++
            }
        }
        consecutiveAccReadings = countAcc
        consecutiveDecReadings = countDec
        consecutiveStrongAccReadings = countStrongAcc
        AppLog.log("UnifiedLiftDetector", "Synchronized consecutive readings: acc=$countAcc, dec=$countDec, strongAcc=$countStrongAcc (worldZ: $worldZ)")
        
        // Reset sequence flags when sequences end
        if (accelerationSequenceActive && countAcc == 0) {
            accelerationSequenceActive = false
            inLift = false
            _liftState.value = LiftState.NO_LIFT
            AppLog.log("UnifiedLiftDetector", "Acceleration sequence ended at $ts - resetting lift state")
        }
        if (decelerationSequenceActive && countDec == 0) {
            decelerationSequenceActive = false
            AppLog.log("UnifiedLiftDetector", "Deceleration sequence ended at $ts")
        }
        if (strongAccelerationSequenceActive && countStrongAcc == 0) {
            strongAccelerationSequenceActive = false
            AppLog.log("UnifiedLiftDetector", "Strong acceleration sequence ended at $ts")
        }

        // Check for new acceleration sequence start
        if (countAcc >= preferences.validAccRequirement) {
            val shouldCreate = !accelerationSequenceActive
            if (shouldCreate) {
                AppLog.log("UnifiedLiftDetector", "Starting new acceleration sequence (consecutive: $countAcc, required: ${preferences.validAccRequirement})")
            } else {
                AppLog.log("UnifiedLiftDetector", "Continuing existing acceleration sequence (consecutive: $countAcc)")
            }
            // Always call processValidAcceleration to update the growth count
            processValidAcceleration(countAcc)
            if (shouldCreate) accelerationSequenceActive = true
        }

        // Check for new deceleration sequence start
        if (countDec >= preferences.validDecRequirement) {
            val shouldCreate = !decelerationSequenceActive
            if (shouldCreate) {
                AppLog.log("UnifiedLiftDetector", "Starting new deceleration sequence (consecutive: $countDec, required: ${preferences.validDecRequirement})")
            } else {
                AppLog.log("UnifiedLiftDetector", "Continuing existing deceleration sequence (consecutive: $countDec)")
            }
            // Always call processValidDeceleration to update the growth count
            processValidDeceleration(countDec, ts)
            if (shouldCreate) decelerationSequenceActive = true
        }

        // Check for new strong acceleration sequence start
        if (countStrongAcc >= preferences.validStrongAccRequirement) {
            val shouldCreate = !strongAccelerationSequenceActive
            if (shouldCreate) {
                AppLog.log("UnifiedLiftDetector", "Starting new strong acceleration sequence (consecutive: $countStrongAcc, required: ${preferences.validStrongAccRequirement})")
            } else {
                AppLog.log("UnifiedLiftDetector", "Continuing existing strong acceleration sequence (consecutive: $countStrongAcc)")
            }
            // Always call processValidStrongAcceleration to update the growth count
            processValidStrongAcceleration(countStrongAcc)
            if (shouldCreate) strongAccelerationSequenceActive = true
        }
        // The pressure data is captured once, so both analyses in this pass judge against the same
        // value.
        val pressureData = latestPressureData
        // Analyze complete Drop events
        analyzeDropOutcome(ts)

        // Analyze lift events for the first unprocessed ValidAcceleration
        analyzeLiftOutcome(pressureData, ts)

        // Remove raw readings older than 5 seconds
        var removedAcc = 0
        // Raw readings older than 5000 ms relative to ts are discarded. Their timestamps leave the
        // used sets with them, so those sets stay bounded to the live window.
        while (accReadings2.isNotEmpty() && ts - accReadings2.first().timestamp > 5000L) {
            accReadingTimestamps.remove(accReadings2.removeFirst().timestamp)
            removedAcc++
        }
        var removedDec = 0
        while (decReadings.isNotEmpty() && ts - decReadings.first().timestamp > 5000L) {
            decReadingTimestamps.remove(decReadings.removeFirst().timestamp)
            removedDec++
        }
        var removedStrongAcc = 0
        while (strongAccReadings.isNotEmpty() && ts - strongAccReadings.first().timestamp > 5000L) {
            strongAccReadingTimestamps.remove(strongAccReadings.removeFirst().timestamp)
            removedStrongAcc++
        }
        if (removedAcc > 0 || removedDec > 0 || removedStrongAcc > 0) {
            AppLog.log("UnifiedLiftDetector", "Cleanup: removed $removedAcc acc readings, $removedDec dec readings, $removedStrongAcc strong acc readings")
        }

        // Remove Valid readings older than the longest check duration that uses them
        val accRetention = maxOf(preferences.antiFalseDropDuration, preferences.antiLiftBounceDuration) + 500L
        var removedValidAcc = 0
        while (validAccelerations.isNotEmpty() && ts - validAccelerations.first().firstTimestamp > accRetention) {
            usedAccIds.remove(validAccelerations.removeFirst().id)
            removedValidAcc++
        }
        var removedValidStrongAcc = 0
        while (validStrongAccelerations.isNotEmpty() && ts - validStrongAccelerations.first().firstTimestamp > accRetention) {
            usedStrongAccIds.remove(validStrongAccelerations.removeFirst().id)
            removedValidStrongAcc++
        }
        // ValidDecelerations are read by the anti-false-lift check and by the drop bounce logic,
        // so their retention follows those two durations.
        val decRetention = maxOf(preferences.antiFalseLiftDuration, preferences.antiDropBounceDuration) + 500L
        var removedValidDec = 0
        while (validDecelerations.isNotEmpty() && ts - validDecelerations.first().firstTimestamp > decRetention) {
            usedDecIds.remove(validDecelerations.removeFirst().id)
            removedValidDec++
        }
        if (removedValidAcc > 0 || removedValidDec > 0 || removedValidStrongAcc > 0) {
            AppLog.log("UnifiedLiftDetector", "Cleanup ValidReadings: removed $removedValidAcc valid acc, $removedValidDec valid dec, $removedValidStrongAcc valid strong acc")
        }
    }

        /**
         * Only one ValidAcceleration is judged per call: the oldest one whose id is not yet used.
         * Any others wait for later passes.
         */
        private fun analyzeLiftOutcome(pressureData: ProcessedPressureData?, ts: Long) {
            val antiLiftBounce = preferences.antiLiftBounceDuration // verticalSpeedCheckDuration
            val minSpeed = preferences.minNegativeSecondVerticalSpeed // minSecondVerticalSpeed
            val maxSpeed = preferences.maxPositiveSecondVerticalSpeed // maxSecondVerticalSpeed

            // Look for the first unprocessed ValidAcceleration
            val lastAccToProcess = validAccelerations.firstOrNull { it.id !in usedAccIds } ?: return
            val firstInRow = lastAccToProcess.firstTimestamp
            AppLog.log("UnifiedLiftDetector", "LIFT ANALYSIS: Processing ValidAcceleration id=${lastAccToProcess.id}, timestamp=$firstInRow, liftFilterVerticalSpeed=${pressureData?.secondVerticalSpeed}")

            // Initialize analysis tracking
            val blockingConditions = arrayListOf<String>()
            var decision = AnalysisDecision.ACCEPTED
            // Keeps the ValidAcceleration available for re-analysis while its sequence is still growing
            var sequenceContinues = false

            // 1. Check second vertical speed for this lift - may be bypassed for strong acceleration fallback
            var verticalSpeedBypass = false
            // Without pressure data the vertical speed check is skipped entirely and cannot block
            // the lift.
            val verticalSpeedCheck = pressureData?.let { data ->
                VerticalSpeedCheck(
                    data.secondVerticalSpeed,
                    minSpeed,
                    maxSpeed,
                    data.secondVerticalSpeed in minSpeed..maxSpeed
                )
            }
            if (verticalSpeedCheck != null && !verticalSpeedCheck.isWithinRange) {
                blockingConditions.add("Vertical speed ${verticalSpeedCheck.currentSpeed} outside range [${verticalSpeedCheck.minAcceptable}, ${verticalSpeedCheck.maxAcceptable}]")
                decision = AnalysisDecision.REJECTED_VERTICAL_SPEED
                // Don't cancel the sequence - allow it to continue growing
                if (accelerationSequenceActive) {
                    AppLog.log("UnifiedLiftDetector", "LIFT: Vertical speed invalid, but sequence continues (consecutiveAccReadings=$consecutiveAccReadings)")
                    // A rejected id is left unused while its acc run is still active. A later
                    // pressure reading with an in-range speed can then accept the same row.
                    sequenceContinues = true
                } else {
                    AppLog.log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockingConditions.last()}")
                }
                verticalSpeedBypass = true // Set bypass flag
            }

            // 2. Check minimum time between lifts
            val timeSinceLastLift = if (lastLiftTimestamp > 0 && firstInRow >= lastLiftTimestamp) firstInRow - lastLiftTimestamp else -1L
            val isOverlyBouncy = timeSinceLastLift >= 0 && timeSinceLastLift < antiLiftBounce
            if (isOverlyBouncy) {
                blockingConditions.add("Recent lift ${timeSinceLastLift}ms ago (< ${antiLiftBounce}ms antiLiftBounceDuration)")
                decision = when (decision) {
                    AnalysisDecision.ACCEPTED -> AnalysisDecision.REJECTED_RECENT_LIFT
                    AnalysisDecision.REJECTED_RECENT_LIFT -> decision
                    else -> AnalysisDecision.REJECTED_MULTIPLE_REASONS
                }
                AppLog.log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockingConditions.last()}")
            }

            // 3. Check for recently completed deceleration sequences
            var shouldBlockLift = false
            val recentValidDecelerations = validDecelerations.filter {
                // A ValidDeceleration blocks the lift only if its run ended at or before this row
                // began, and no more than antiFalseLiftDuration earlier, inclusive.
                it.lastTimestampInRow <= firstInRow && (firstInRow - it.lastTimestampInRow) <= preferences.antiFalseLiftDuration
            }
            if (recentValidDecelerations.isNotEmpty()) {
                recentValidDecelerations.forEach { dec ->
                    blockingConditions.add("Recent ValidDeceleration id=${dec.id} ${firstInRow - dec.lastTimestampInRow}ms ago (≤ ${preferences.antiFalseLiftDuration}ms antiFalseLiftDuration) [using lastTimestampInRow: ${dec.lastTimestampInRow}]")
                }
                when (decision) {
                    AnalysisDecision.ACCEPTED -> {
                        decision = AnalysisDecision.REJECTED_RECENT_VALID_DEC
                        shouldBlockLift = true
                    }
                    // A repeated single reason keeps its specific code. Any second, different
                    // reason turns the decision into REJECTED_MULTIPLE_REASONS.
                    AnalysisDecision.REJECTED_RECENT_VALID_DEC -> {}
                    else -> {
                        decision = AnalysisDecision.REJECTED_MULTIPLE_REASONS
                        shouldBlockLift = true
                    }
                }
                AppLog.log("UnifiedLiftDetector", "LIFT BLOCKED: Recent valid deceleration found (using lastTimestampInRow)")
            }

            // 4. Check if there's a recent drop event
            val timeSinceLastDropAcc = if (lastDropTimestamp > 0) firstInRow - lastDropTimestamp else -1L
            // A future-dated last drop, where the row is older, never counts as recent.
            val recentDropEventAcc = lastDropTimestamp > 0 && firstInRow >= lastDropTimestamp && timeSinceLastDropAcc <= preferences.antiFalseLiftDuration
            if (recentDropEventAcc) {
                blockingConditions.add("Recent drop event ${timeSinceLastDropAcc}ms ago (≤ ${preferences.antiFalseLiftDuration}ms antiFalseLiftDuration)")
                when (decision) {
                    AnalysisDecision.ACCEPTED -> {
                        decision = AnalysisDecision.REJECTED_RECENT_DROP
                        shouldBlockLift = true
                    }
                    AnalysisDecision.REJECTED_RECENT_DROP -> {}
                    else -> {
                        decision = AnalysisDecision.REJECTED_MULTIPLE_REASONS
                        shouldBlockLift = true
                    }
                }
                AppLog.log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockingConditions.last()}")
            }

            // Calculate timeSinceLastValidDecel using lastTimestampInRow for consistency
            val timeSinceLastValidDecel = if (validDecelerations.isNotEmpty()) {
                val latestDeceleration = validDecelerations.maxByOrNull { it.lastTimestampInRow }
                if (latestDeceleration != null && firstInRow >= latestDeceleration.lastTimestampInRow) {
                    firstInRow - latestDeceleration.lastTimestampInRow
                } else -1L
            } else -1L

            // Initialize strong lift fallback info for returning
            var strongLiftFallbackInfo: StrongLiftFallbackInfo? = null

            // Check for strong lift fallback conditions when vertical speed or anti-false lift checks failed
            if ((verticalSpeedBypass || shouldBlockLift) && !isOverlyBouncy && !recentDropEventAcc) {
                // Look for overlapping strong acceleration
                val overlappingStrongAcc = validStrongAccelerations.find { strongAcc ->
                    !usedStrongAccIds.contains(strongAcc.id) &&
                    strongAcc.readings.any { strongReading ->
                        lastAccToProcess.readings.any { accReading ->
                            accReading.timestamp == strongReading.timestamp
                        }
                    }
                }
                
                // The fallback needs pressure data. Without it the branch reports that no overlap
                // was found, even when an overlap exists.
                if (overlappingStrongAcc != null && pressureData != null) {
                    val strongLiftId = overlappingStrongAcc.id
                    AppLog.log("UnifiedLiftDetector", "STRONG LIFT FALLBACK: Found overlapping strong acceleration id=${strongLiftId} (rejected for: ${if (verticalSpeedBypass) "vertical speed" else "anti-false lift"})")
                    
                    // Check 2nd vertical speed with stricter threshold for strong lift
                    val strongTolerance = preferences.minNegativeSecondVerticalSpeedStrongLift
                    val strongVerticalSpeedCheck = VerticalSpeedCheck(
                        pressureData.secondVerticalSpeed,
                        strongTolerance,
                        maxSpeed,
                        pressureData.secondVerticalSpeed in strongTolerance..maxSpeed
                    )
                    
                    if (strongVerticalSpeedCheck.isWithinRange) {
                        // Check if already in lift - only one lift per AccReadings row
                        if (inLift) {
                            AppLog.log("UnifiedLiftDetector", "STRONG LIFT IGNORED: Already in lift, only one lift per AccReadings row allowed.")
                            // The strong id is consumed, but the regular ValidAcceleration is not
                            // marked used here.
                            usedStrongAccIds.add(strongLiftId)
                            strongLiftFallbackInfo = null
                        } else {
                            AppLog.log("UnifiedLiftDetector", "STRONG LIFT ACCEPTED: Vertical speed ${pressureData.secondVerticalSpeed} meets strong lift criteria [${strongTolerance}, ${maxSpeed}] - overriding ${if (verticalSpeedBypass) "vertical speed rejection" else "anti-false lift rejection"}")
                            
                            // Override the lift decision and proceed with strong lift
                            blockingConditions.clear()
                            blockingConditions.add("Accepted as strong lift despite ${if (verticalSpeedBypass) "vertical speed failure" else "anti-false lift condition"} (vertical speed: ${pressureData.secondVerticalSpeed})")
                            
                            // Mark as created strong lift and successful override
                            strongLiftFallbackInfo = StrongLiftFallbackInfo(
                                true,
                                strongLiftId,
                                strongVerticalSpeedCheck,
                                true
                            )
                            
                            // Set lift state and process the strong lift
                            inLift = true
                            // The lift time comes from the strong row. Later bounce and
                            // anti-false-drop checks measure from it.
                            lastLiftTimestamp = overlappingStrongAcc.firstTimestamp
                            usedAccIds.add(lastAccToProcess.id)
                            usedStrongAccIds.add(strongLiftId)
                            _liftState.value = LiftState.LIFT
                            
                            val liftEvent = LiftEvent(overlappingStrongAcc.readings.first().worldZ, overlappingStrongAcc.firstTimestamp, true, true)
                            _detectionEvents.tryEmit(liftEvent)
                            liftEvents.add(liftEvent)
                            decision = AnalysisDecision.ACCEPTED_STRONG_LIFT
                        }
                    } else {
                        AppLog.log("UnifiedLiftDetector", "STRONG LIFT REJECTED: Vertical speed ${pressureData.secondVerticalSpeed} still outside strong lift range [${strongTolerance}, ${maxSpeed}]")
                        
                        // Mark as created strong lift but override unsuccessful
                        strongLiftFallbackInfo = StrongLiftFallbackInfo(
                            true,
                            strongLiftId,
                            strongVerticalSpeedCheck,
                            false
                        )
                        // A failed strong override leaves the row retryable while its acc run
                        // continues.
                        sequenceContinues = accelerationSequenceActive
                    }
                } else {
                    val reason = if (verticalSpeedBypass) "vertical speed rejection" else "anti-false lift rejection"
                    AppLog.log("UnifiedLiftDetector", "STRONG LIFT FALLBACK: No overlapping strong acceleration found for $reason")
                    strongLiftFallbackInfo = StrongLiftFallbackInfo(
                        false,
                        null,
                        null,
                        false
                    )
                    sequenceContinues = accelerationSequenceActive
                }
            } else if ((verticalSpeedBypass || shouldBlockLift) && recentDropEventAcc) {
                // Recent drop event blocks strong lift fallback - don't allow bypass
                AppLog.log("UnifiedLiftDetector", "STRONG LIFT FALLBACK BLOCKED: Regular lift rejected but strong lift cannot bypass recent drop event (${timeSinceLastDropAcc}ms ago ≤ ${preferences.antiFalseLiftDuration}ms)")
                strongLiftFallbackInfo = StrongLiftFallbackInfo(
                    false,
                    null,
                    null,
                    false
                )
                sequenceContinues = accelerationSequenceActive
            } else {
                strongLiftFallbackInfo = null // No fallback attempted
            }
    
            // Create comprehensive lift analysis result
            val analysisDetails = AnalysisDetails(
                timeSinceLastLift = timeSinceLastLift,
                timeSinceLastDrop = timeSinceLastDropAcc,
                timeSinceLastValidDeceleration = timeSinceLastValidDecel,
                recentValidAccelerations = emptyList(), // Lift analysis doesn't check recent ValidAcc
                recentValidDecelerations = recentValidDecelerations.map { dec ->
                    RecentValidReading(
                        dec.id,
                        dec.lastTimestampInRow,
                        firstInRow - dec.lastTimestampInRow,
                        preferences.antiFalseLiftDuration
                    )
                },
                verticalSpeedCheck = verticalSpeedCheck
            )
    
            val liftAnalysisResult = LiftAnalysisResult(
                validAccelerationId = lastAccToProcess.id,
                timestamp = firstInRow,
                result = decision,
                worldZAcceleration = lastAccToProcess.readings.first().worldZ,
                liftFilterVerticalSpeed = pressureData?.secondVerticalSpeed,
                blockingReasons = blockingConditions,
                details = analysisDetails,
                strongLiftFallback = strongLiftFallbackInfo
            )
            // Skip repeated rejections of an already recorded ValidAcceleration row without strong lift fallback
            val isRepeatedRejection = liftAnalysisResults.any {
                it.validAccelerationId == liftAnalysisResult.validAccelerationId && it.timestamp == liftAnalysisResult.timestamp
            } && liftAnalysisResult.result != AnalysisDecision.ACCEPTED &&
                liftAnalysisResult.result != AnalysisDecision.ACCEPTED_STRONG_LIFT &&
                liftAnalysisResult.strongLiftFallback == null
            if (!isRepeatedRejection) {
                liftAnalysisResults.add(liftAnalysisResult)
            }

            // Clean up old analysis results (keep last 10 seconds)
            liftAnalysisResults.removeAll { it.timestamp < ts - 10000 }

            if (decision == AnalysisDecision.ACCEPTED) {
                // Only one lift per AccReadings row
                if (inLift) {
                    AppLog.log("UnifiedLiftDetector", "REGULAR LIFT IGNORED: Already in lift, only one lift per AccReadings row allowed.")
                    usedAccIds.add(lastAccToProcess.id)
                } else {
                    AppLog.log("UnifiedLiftDetector", "LIFT DETECTED at $firstInRow - ALL CHECKS PASSED")
                    inLift = true
                    lastLiftTimestamp = firstInRow
                    usedAccIds.add(lastAccToProcess.id)
                    _liftState.value = LiftState.LIFT

                    val liftEvent = LiftEvent(lastAccToProcess.readings.first().worldZ, lastAccToProcess.firstTimestamp, true, false)
                    _detectionEvents.tryEmit(liftEvent)
                    liftEvents.add(liftEvent)
                }
            } else if (!sequenceContinues && decision != AnalysisDecision.ACCEPTED_STRONG_LIFT) {
                AppLog.log("UnifiedLiftDetector", "LIFT REJECTED: Decision=$decision, Reasons=${blockingConditions.joinToString("; ")}")
                // Mark ValidAcceleration as processed to prevent infinite retries
                usedAccIds.add(lastAccToProcess.id)
            }
        }

    /**
     * Checks the oldest unused ValidDeceleration against recent accelerations, lifts and drops.
     * Every outcome consumes its id, so a drop row is judged only once.
     */
    private fun analyzeDropOutcome(ts: Long) {
        // Find the first unused ValidDeceleration to process for drop detection
        val lastDecToProcess = validDecelerations.firstOrNull { it.id !in usedDecIds } ?: return
        val firstInRow = lastDecToProcess.firstTimestamp
        AppLog.log("UnifiedLiftDetector", "DROP ANALYSIS: Processing ValidDeceleration id=${lastDecToProcess.id}, timestamp=$firstInRow")

        val antiFalseDrop = preferences.antiFalseDropDuration // antiFalseDropDuration
        val antiBounce = preferences.antiDropBounceDuration // antiDropBounceDuration

        // Initialize analysis tracking
        val blockingConditions = arrayListOf<String>()
        // This counts accelerations that began up to antiFalseDrop ms before the drop row,
        // inclusive.
        val recentValidAccelerations = validAccelerations.filter { acc ->
            val timeBefore = firstInRow - acc.firstTimestamp
            acc.firstTimestamp <= firstInRow && timeBefore >= 0 && timeBefore <= antiFalseDrop
        }
        var decision = AnalysisDecision.ACCEPTED

        // 1. Block if there are recent valid acceleration sequences
        if (recentValidAccelerations.isNotEmpty()) {
            recentValidAccelerations.forEach { acc ->
                val timeBefore = firstInRow - acc.firstTimestamp
                blockingConditions.add("Recent ValidAcceleration id=${acc.id} ${timeBefore}ms ago (≤ ${antiFalseDrop}ms antiFalseDropDuration)")
            }
            AppLog.log("UnifiedLiftDetector", "DROP BLOCKED: Recent valid acceleration found")
            decision = AnalysisDecision.REJECTED_RECENT_VALID_ACC
        }

        // 2. Block if recent lift event
        val timeSinceLastLift = if (lastLiftTimestamp > 0) firstInRow - lastLiftTimestamp else -1L
        if (lastLiftTimestamp > 0 && firstInRow >= lastLiftTimestamp && timeSinceLastLift <= antiFalseDrop) {
            blockingConditions.add("Recent lift event ${timeSinceLastLift}ms ago (≤ ${antiFalseDrop}ms antiFalseDropDuration)")
            decision = if (decision == AnalysisDecision.ACCEPTED) AnalysisDecision.REJECTED_RECENT_LIFT else AnalysisDecision.REJECTED_MULTIPLE_REASONS
            AppLog.log("UnifiedLiftDetector", "DROP BLOCKED: ${blockingConditions.last()}")
        }

        // 3. Block if recent drop event within the anti-bounce duration
        val timeSinceLastDrop = if (lastDropTimestamp > 0 && firstInRow >= lastDropTimestamp) firstInRow - lastDropTimestamp else -1L
        // The bounce check is strict, so a drop exactly antiBounce ms after the last one passes.
        if (timeSinceLastDrop >= 0 && timeSinceLastDrop < antiBounce) {
            blockingConditions.add("Recent drop ${timeSinceLastDrop}ms ago (< ${antiBounce}ms antiDropBounceDuration)")
            decision = if (decision == AnalysisDecision.ACCEPTED) AnalysisDecision.REJECTED_RECENT_DROP else AnalysisDecision.REJECTED_MULTIPLE_REASONS
            AppLog.log("UnifiedLiftDetector", "DROP BLOCKED: ${blockingConditions.last()}")
        }

        // Calculate timeSinceLastValidDecel using firstTimestamp for consistency
        val timeSinceLastValidDecel = if (validDecelerations.size > 1) {
            validDecelerations.filter { it.id != lastDecToProcess.id }
                .maxByOrNull { it.firstTimestamp }?.let { lastDec ->
                if (firstInRow >= lastDec.firstTimestamp) firstInRow - lastDec.firstTimestamp else -1L
            } ?: -1L
        } else -1L

        // Create analysis result
        val analysisDetails = AnalysisDetails(
            timeSinceLastLift = timeSinceLastLift,
            timeSinceLastDrop = timeSinceLastDrop,
            timeSinceLastValidDeceleration = timeSinceLastValidDecel,
            recentValidAccelerations = recentValidAccelerations.map { acc ->
                RecentValidReading(
                    acc.id,
                    acc.firstTimestamp,
                    firstInRow - acc.firstTimestamp,
                    antiFalseDrop
                )
            },
            recentValidDecelerations = emptyList(), // Drop analysis doesn't check recent ValidDec
            null // Drop analysis doesn't check vertical speed
        )

        val dropAnalysisResult = DropAnalysisResult(
            lastDecToProcess.id,
            firstInRow,
            decision,
            lastDecToProcess.readings.first().worldZ,
            blockingConditions,
            analysisDetails
        )

        dropAnalysisResults.add(dropAnalysisResult)

        // Clean up old analysis results (keep last 10 seconds)
        dropAnalysisResults.removeAll { it.timestamp < ts - 10000 }

        // Proceed with detection only if ALL blocking conditions are absent
        if (decision == AnalysisDecision.ACCEPTED) {
            AppLog.log("UnifiedLiftDetector", "DROP DETECTED at $firstInRow - ALL CHECKS PASSED")

            lastDropTimestamp = firstInRow
            usedDecIds.add(lastDecToProcess.id)
            // An accepted drop ends any lift state, even while an acc run is still open.
            inLift = false
            _liftState.value = LiftState.NO_LIFT

            val dropEvent = LiftEvent(lastDecToProcess.readings.first().worldZ, lastDecToProcess.firstTimestamp, false, false)
            _detectionEvents.tryEmit(dropEvent)
            liftEvents.add(dropEvent)
        } else {
            AppLog.log("UnifiedLiftDetector", "DROP REJECTED: Decision=$decision, Reasons=${blockingConditions.joinToString("; ")}")
            // Mark ValidDeceleration as processed to prevent infinite retries
            usedDecIds.add(lastDecToProcess.id)
        }
    }

    /**
     * Every buffer, counter and duplicate guard is cleared, so the next readings are treated as
     * the first ever and ids restart at 1.
     */
    fun reset() {
        inLift = false
        lastLiftTimestamp = 0L
        lastAccRowTimestamp = 0L
        lastDecRowTimestamp = 0L
        lastDropTimestamp = 0L
        consecutiveAccReadings = 0
        consecutiveDecReadings = 0
        consecutiveStrongAccReadings = 0
        accReadings.clear()
        validAccelerations.clear()
        validDecelerations.clear()
        validStrongAccelerations.clear()
        accReadings2.clear()
        decReadings.clear()
        strongAccReadings.clear()
        accReadingTimestamps.clear()
        decReadingTimestamps.clear()
        strongAccReadingTimestamps.clear()
        usedAccIds.clear()
        usedDecIds.clear()
        usedStrongAccIds.clear()
        accCounter = 0L
        decCounter = 0L
        strongAccCounter = 0L
        latestPressureData = null
        imuHistory.clear()
        liftEvents.clear()
        liftAnalysisResults.clear()
        dropAnalysisResults.clear()
        accelerationSequenceActive = false
        decelerationSequenceActive = false
        strongAccelerationSequenceActive = false
        lastImuTimestamp = 0L
        lastImuWorldZ = 0f
        lastPressureTimestamp = 0L
        _liftState.value = LiftState.NO_LIFT
        AppLog.log("UnifiedLiftDetector", "Detector state reset")
    }

    /**
     * Returns a snapshot of all detection counters.
     */
    fun getDetectionCounters(): DetectionCounters {
        return DetectionCounters(
            inLift,
            lastLiftTimestamp,
            lastDropTimestamp,
            // Pressure readings
            pressureProcessor.getRecentReadingsList().size,
            // WorldZ readings
            accReadings.size,
            // Consecutive readings
            consecutiveAccReadings,
            consecutiveDecReadings,
            consecutiveStrongAccReadings,
            // Last row timestamps
            lastAccRowTimestamp,
            lastDecRowTimestamp,
            // Temporary readings lists
            accReadings2.size,
            decReadings.size,
            strongAccReadings.size,
            // Valid readings lists
            validAccelerations.size,
            validDecelerations.size,
            validStrongAccelerations.size,
            // Tracking timestamps
            accReadingTimestamps.size,
            decReadingTimestamps.size,
            strongAccReadingTimestamps.size,
            // Ids of ValidXXX objects already analyzed
            usedAccIds.size,
            usedDecIds.size,
            usedStrongAccIds.size,
            // Second Vertical Speed from Pressure Filter
            (latestPressureData ?: pressureProcessor.processedData.replayCache.lastOrNull())?.secondVerticalSpeed ?: 0f
        )
    }

    // Helper function to process ValidAcceleration from AccReadings2
    private fun processValidAcceleration(consecutiveReadings: Int) {
        // Filter out AccReadings2 that have already been added to ValidAcceleration
        val availableReadings = accReadings2.filter { reading ->
            reading.timestamp !in accReadingTimestamps
        }
        
        val neededReadings = preferences.validAccRequirement
        
        AppLog.log("UnifiedLiftDetector", "ProcessValidAcceleration: available readings=${availableReadings.size}, required=$neededReadings, consecutive=$consecutiveReadings")
        
        // The requirement applies to unused readings within the 5 s window, not to the consecutive
        // count. For example, with a requirement of 3 and 5 unused readings, the newest 3 are
        // taken.
        if (availableReadings.size >= neededReadings) {
            // Take the most recent readings for the ValidAcceleration
            val selectedReadings = availableReadings.takeLast(neededReadings)
            
            // Check if we're already in an acceleration sequence
            val isFirstRow = !accelerationSequenceActive
            
            // Only generate new ID for the first row of an acceleration sequence
            val targetId = if (isFirstRow) ++accCounter else accCounter
            val firstTimestamp = selectedReadings.last().timestamp
            
            // Debug: Log the selected readings with their actual timestamps
            AppLog.log("UnifiedLiftDetector", "Selected readings for Valid Acceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                AppLog.log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }
            
            val valReadings = selectedReadings.map { ValAccReading(it.timestamp, targetId, it.worldZ) }
            val newValidAcceleration = ValidAcceleration(targetId, firstTimestamp, valReadings)
            
            // Remove any existing ValidAcceleration with the same ID
            validAccelerations.firstOrNull { it.id == targetId }?.let {
                validAccelerations.remove(it)
            }
            
            // Add the new ValidAcceleration
            validAccelerations.add(newValidAcceleration)
            // This is kept for getDetectionCounters.
            lastAccRowTimestamp = firstTimestamp
            
            // Mark these timestamps as used
            selectedReadings.forEach { accReadingTimestamps.add(it.timestamp) }
            
            AppLog.log("UnifiedLiftDetector", "Valid Acceleration created/updated: id=$targetId, firstTimestamp=$firstTimestamp, lastTimestamp=${selectedReadings.last().timestamp}, readings=$neededReadings")
        } else {
            AppLog.log("UnifiedLiftDetector", "Cannot create Valid Acceleration: insufficient available readings (${availableReadings.size} < $neededReadings)")
        }
    }

    // Helper function to process ValidDeceleration from DecReadings
    private fun processValidDeceleration(consecutiveReadings: Int, currentTimestamp: Long) {
        // Filter out DecReadings that have already been added to ValidDeceleration
        val availableReadings = decReadings.filter { reading ->
            reading.timestamp !in decReadingTimestamps
        }
        
        val neededReadings = preferences.validDecRequirement
        
        AppLog.log("UnifiedLiftDetector", "ProcessValidDeceleration: available readings=${availableReadings.size}, required=$neededReadings, consecutive=$consecutiveReadings")
        
        if (availableReadings.size >= neededReadings) {
            // Take the most recent readings for the ValidDeceleration
            val selectedReadings = availableReadings.takeLast(neededReadings)
            
            // Check if we're already in a deceleration sequence
            val isFirstRow = !decelerationSequenceActive
            
            // Only generate new ID for the first row of a deceleration sequence
            val targetId = if (isFirstRow) ++decCounter else decCounter
            // This is the timestamp of the newest selected reading.
            val firstTimestamp = selectedReadings.last().timestamp
            
            // Use the timestamp of the first decelerating reading after the last non-decelerating one
            var lastTimestampInRow = currentTimestamp
            for (i in accReadings.indices.reversed()) {
                if (accReadings[i].worldZ <= preferences.worldZDecThreshold) continue
                if (i < accReadings.size - 1) {
                    lastTimestampInRow = accReadings[i + 1].timestamp
                }
                break
            }
            
            // If the latest reading is still decelerating, use its timestamp
            if (accReadings.isNotEmpty()) {
                val lastAccReading = accReadings.last()
                if (lastAccReading.worldZ <= preferences.worldZDecThreshold) {
                    lastTimestampInRow = lastAccReading.timestamp
                }
            }
            
            // Debug: Log the selected readings with their actual timestamps
            AppLog.log("UnifiedLiftDetector", "Selected readings for Valid Deceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                AppLog.log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }
            
            val valReadings = selectedReadings.map { ValDecReading(it.timestamp, targetId, it.worldZ) }
            val newValidDeceleration = ValidDeceleration(targetId, firstTimestamp, lastTimestampInRow, valReadings)
            
            // Remove any existing ValidDeceleration with the same ID
            validDecelerations.firstOrNull { it.id == targetId }?.let {
                validDecelerations.remove(it)
            }
            
            // Add the new ValidDeceleration
            validDecelerations.add(newValidDeceleration)
            lastDecRowTimestamp = firstTimestamp
            
            // Mark these timestamps as used
            selectedReadings.forEach { decReadingTimestamps.add(it.timestamp) }
            
            AppLog.log("UnifiedLiftDetector", "Valid Deceleration created/updated: id=$targetId, firstTimestamp=$firstTimestamp, lastTimestampInRow=$lastTimestampInRow, lastTimestamp=${selectedReadings.last().timestamp}, readings=$neededReadings")
        } else {
            AppLog.log("UnifiedLiftDetector", "Cannot create Valid Deceleration: insufficient available readings (${availableReadings.size} < $neededReadings)")
        }
    }

    // Helper function to process ValidStrongAcceleration from StrongAccReadings
    private fun processValidStrongAcceleration(consecutiveReadings: Int) {
        // Filter out StrongAccReadings that have already been added to ValidStrongAcceleration
        val availableReadings = strongAccReadings.filter { reading ->
            reading.timestamp !in strongAccReadingTimestamps
        }
        
        val neededReadings = preferences.validStrongAccRequirement
        
        AppLog.log("UnifiedLiftDetector", "ProcessValidStrongAcceleration: available readings=${availableReadings.size}, required=$neededReadings, consecutive=$consecutiveReadings")
        
        if (availableReadings.size >= neededReadings) {
            // Take the most recent readings for the ValidStrongAcceleration
            val selectedReadings = availableReadings.takeLast(neededReadings)
            
            // Always create a new ValidStrongAcceleration, no continuous sequences
            // Generate new ID for each reading set
            val targetId = ++strongAccCounter
            val firstTimestamp = selectedReadings.last().timestamp
            
            // Debug: Log the selected readings with their actual timestamps
            AppLog.log("UnifiedLiftDetector", "Selected readings for Valid Strong Acceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                AppLog.log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }
            
            val valStrongReadings = selectedReadings.map { ValStrongAccReading(it.timestamp, targetId, it.worldZ) }
            val newValidStrongAcceleration = ValidStrongAcceleration(targetId, firstTimestamp, valStrongReadings)
            
            // Remove any existing ValidStrongAcceleration with the same ID
            validStrongAccelerations.firstOrNull { it.id == targetId }?.let {
                validStrongAccelerations.remove(it)
            }
            
            // Add the new ValidStrongAcceleration
            validStrongAccelerations.add(newValidStrongAcceleration)
            
            // Mark these timestamps as used
            selectedReadings.forEach { strongAccReadingTimestamps.add(it.timestamp) }
            
            AppLog.log("UnifiedLiftDetector", "Valid Strong Acceleration created/updated: id=$targetId, firstTimestamp=$firstTimestamp, lastTimestamp=${selectedReadings.last().timestamp}, readings=$neededReadings")
        } else {
            AppLog.log("UnifiedLiftDetector", "Cannot create Valid Strong Acceleration: insufficient available readings (${availableReadings.size} < $neededReadings)")
        }
    }

    /**
     * Outcome of judging one candidate; REJECTED_MULTIPLE_REASONS covers cases with more than one
     * blocking reason.
     */
    enum class AnalysisDecision {
        ACCEPTED,
        ACCEPTED_STRONG_LIFT,
        REJECTED_RECENT_LIFT,
        REJECTED_RECENT_DROP,
        REJECTED_RECENT_VALID_ACC,
        REJECTED_RECENT_VALID_DEC,
        REJECTED_VERTICAL_SPEED,
        REJECTED_MULTIPLE_REASONS,
    }

    /**
     * Two-valued lift state used by the unified detector.
     */
    enum class LiftState {
        LIFT,
        NO_LIFT,
    }
}
