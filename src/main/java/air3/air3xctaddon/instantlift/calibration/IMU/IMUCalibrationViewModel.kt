/*
 * Runs a multi-phase IMU calibration and holds its state in LiveData. The phases go in this order:
 * three static device positions, three world-Z static tests, two world-Z movement tests, then
 * validation. The phase and step index pick the target position or test through the companion
 * functions. Captures are gathered in staticCaptures and movementCaptures, which are seeded from
 * preferences at construction. onCaptureFinished either appends a capture and advances the step,
 * or opens a replacement dialog. finishCalibration scores the run, writes gravity vectors,
 * movement tests and derived thresholds to preferences, and posts a ThresholdUpdateEvent. World-Z
 * monitoring pairs each service sensor reading with the latest pressure data and feeds
 * liftDetector, so liftDetector must be assigned before monitoring or stopRealTimeTest runs.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.VarioService.UnifiedLiftDetector
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.filter2.ProcessedPressureData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import logging.AppLog
import app.sensor.data.SensorReading
import util.MathUtils

/**
 * ViewModel for IMU calibration using a structured multi-phase process.
 */
class IMUCalibrationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both helpers map a step index to its target, and any index outside the known range falls
     * back to the first entry. They are shared by the capture starters, calculateAlreadyCaptured
     * and showReplacementDialog, so all three agree on what a step means.
     */
    companion object {
        // Device position for a step of the static phase
        fun positionForIndex(stepIndex: Int): DevicePosition = when (stepIndex) {
            // Index 0 is HORIZONTAL, 1 is VERTICAL and 2 is INCLINED_45. Index 3 or a negative
            // index also yields HORIZONTAL.
            0 -> DevicePosition.HORIZONTAL
            1 -> DevicePosition.VERTICAL
            2 -> DevicePosition.INCLINED_45
            else -> DevicePosition.HORIZONTAL
        }

        // Movement test type for a phase and step
        fun movementTypeFor(phase: CalibrationPhase, stepIndex: Int): MovementTestType = when (phase) {
            // The three static world-Z steps follow the same horizontal, vertical, inclined order
            // as the phase 1 positions.
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> when (stepIndex) {
                0 -> MovementTestType.HORIZONTAL_STATIC
                1 -> MovementTestType.VERTICAL_STATIC
                2 -> MovementTestType.INCLINED_STATIC
                else -> MovementTestType.HORIZONTAL_STATIC
            }

            // This phase has only two steps, so step index 2 or higher falls back to
            // HORIZONTAL_SLOW_LIFT.
            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> when (stepIndex) {
                0 -> MovementTestType.HORIZONTAL_SLOW_LIFT
                1 -> MovementTestType.INCLINED_NORMAL_LIFT
                else -> MovementTestType.HORIZONTAL_SLOW_LIFT
            }

            else -> MovementTestType.HORIZONTAL_STATIC
        }
    }

    /**
     * This is the source for all loaded values and the target of every write in finishCalibration.
     * The raw SharedPreferences instance is reached through its preferences property.
     */
    val preferences = InstantPreferences(application)

    // Boot offset for converting sensor timestamps to real time
    private val bootOffsetMs: Long =
        System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime()

    // Data collections
    val staticCaptures = mutableListOf<StaticPositionData>()
    /**
     * Holds at most one entry per test type, provided entries enter only through onCaptureFinished
     * and the replace path of the dialog. The replace path first removes every entry of the same
     * type before it adds the new one.
     */
    val movementCaptures = mutableListOf<MovementTestData>()
    private val pendingCaptures = mutableListOf<Any>()

    /**
     * These underscore holders are public, so other code can set them directly. The matching *View
     * properties expose the same objects as read-only LiveData.
     */
    val _calibrationState = MutableLiveData<CalibrationState>()
    val _calibrationPhase = MutableLiveData<CalibrationPhase>()
    val _stepIndex = MutableLiveData<Int>()
    val _progress = MutableLiveData<CalibrationProgress>()
    val _captureTarget = MutableLiveData<Any?>()
    private val _staticPositionStatus = MutableLiveData<Any?>()
    /**
     * Becomes true only in finishCalibration, and nothing here resets it to false.
     */
    private val _calibrationDone = MutableLiveData<Boolean>()
    /**
     * Written by both finishCalibration and stopRealTimeTest, so it holds whichever of the two ran
     * last.
     */
    private val _qualityScore = MutableLiveData<Float>()
    /**
     * Set by setError, and by setThresholds when the detector is not ready. Only the setError path
     * also moves the state to ERROR.
     */
    private val _errorMessage = MutableLiveData<String>()
    val _captureInProgress = MutableLiveData<Boolean>()
    /**
     * Holds the labels and texts for the dialog plus the replace and keep callbacks. Only the keep
     * callback resets it to null.
     */
    private val _replacementDialog = MutableLiveData<DataReplacementInfo?>()
    /**
     * Recomputed by calculateAlreadyCaptured. onCaptureFinished reads it to choose between a
     * direct add and the replacement dialog.
     */
    private val _alreadyCaptured = MutableLiveData<Boolean>()

    // Expose LiveData
    val calibrationStateView: LiveData<CalibrationState> = _calibrationState
    val calibrationPhaseView: LiveData<CalibrationPhase> = _calibrationPhase
    val stepIndexView: LiveData<Int> = _stepIndex
    val progressView: LiveData<CalibrationProgress> = _progress
    val captureTargetView: LiveData<Any?> = _captureTarget
    val staticPositionStatusView: LiveData<Any?> = _staticPositionStatus

    val captureInProgressView: LiveData<Boolean> = _captureInProgress

    /**
     * Observers get the whole DataReplacementInfo, including its two callbacks, and must invoke
     * one of them to continue the flow.
     */
    val replacementDialogView: LiveData<DataReplacementInfo?> = _replacementDialog

    val alreadyCapturedView: LiveData<Boolean> = _alreadyCaptured

    val calibrationDoneView: LiveData<Boolean> = _calibrationDone
    val qualityScoreView: LiveData<Float> = _qualityScore

    // Step 5 specific parameters
    private val _accThresholdLive = MutableLiveData<Float>()
    /**
     * The threshold mirrors below start from the stored preference values. setThresholds
     * overwrites them, and finishCalibration overwrites the slow and normal lift thresholds.
     */
    val accThresholdLiveView: LiveData<Float> = _accThresholdLive

    private val _decThresholdLive = MutableLiveData<Float>()
    val decThresholdLiveView: LiveData<Float> = _decThresholdLive

    private val _accReadingsLive = MutableLiveData<Int>()
    val accReadingsLiveView: LiveData<Int> = _accReadingsLive

    private val _decReadingsLive = MutableLiveData<Int>()
    val decReadingsLiveView: LiveData<Int> = _decReadingsLive

    private val _antiLiftBounceLive = MutableLiveData<Long>()
    val antiLiftBounceLiveView: LiveData<Long> = _antiLiftBounceLive

    private val _antiFalseDropLive = MutableLiveData<Long>()
    val antiFalseDropLiveView: LiveData<Long> = _antiFalseDropLive

    private val _antiFalseLiftLive = MutableLiveData<Long>()
    val antiFalseLiftLiveView: LiveData<Long> = _antiFalseLiftLive

    private val _antiDropBounceLive = MutableLiveData<Long>()
    val antiDropBounceLiveView: LiveData<Long> = _antiDropBounceLive

    private val _slowLiftThreshold = MutableLiveData<Float>()
    /**
     * Falls back to 0.15 when the stored value is missing or not positive.
     */
    val slowLiftThresholdView: LiveData<Float> = _slowLiftThreshold

    private val _normalLiftThreshold = MutableLiveData<Float>()
    /**
     * Falls back to 0.30 when the stored value is missing or not positive.
     */
    val normalLiftThresholdView: LiveData<Float> = _normalLiftThreshold

    private val _captureList = MutableLiveData<List<Any>>()

    // Real-time test state
    val _liftCount = MutableLiveData<Int>()
    /**
     * stopRealTimeTest reads this count, and a real-time test passes only when it is at least 3.
     */
    val liftCountView: LiveData<Int> = _liftCount

    private val _realTimeSamples = MutableLiveData<Any?>()

    private val _realTimeStatus = MutableLiveData<Any?>()
    val realTimeStatusView: LiveData<Any?> = _realTimeStatus

    private val _minNegVertSpeedLive = MutableLiveData<Float>()
    val minNegVertSpeedLiveView: LiveData<Float> = _minNegVertSpeedLive

    private val _maxPosVertSpeedLive = MutableLiveData<Float>()
    val maxPosVertSpeedLiveView: LiveData<Float> = _maxPosVertSpeedLive

    private val _strongAccThresholdLive = MutableLiveData<Float>()
    val strongAccThresholdLiveView: LiveData<Float> = _strongAccThresholdLive

    private val _strongAccReadingsLive = MutableLiveData<Int>()
    val strongAccReadingsLiveView: LiveData<Int> = _strongAccReadingsLive

    private val _minNegVertSpeedStrongLive = MutableLiveData<Float>()
    val minNegVertSpeedStrongLiveView: LiveData<Float> = _minNegVertSpeedStrongLive

    // Thresholds computed at the end of calibration
    val thresholdsResult = MutableLiveData<ThresholdUpdateEvent>()

    // Error messaging
    val errorMessageView: LiveData<String> = _errorMessage

    // Names the calibration screen's handlers use
    val calibrationState: MutableLiveData<CalibrationState> get() = _calibrationState
    /**
     * Alias of _calibrationPhase, typed as read-only LiveData.
     */
    val currentPhase: LiveData<CalibrationPhase> get() = _calibrationPhase
    val qualityScore: MutableLiveData<Float> get() = _qualityScore
    val replacementDialog: MutableLiveData<DataReplacementInfo?> get() = _replacementDialog
    /**
     * The same object as liftCountView, exposed under a second name.
     */
    val realTimeLiftCountView: LiveData<Int> get() = _liftCount
    // Lift-filter vertical speed while world Z is monitored (world Z itself goes to staticPositionStatusView)
    val worldZLiveView = MutableLiveData<Float?>()
    var liftJustDetected = false
    var dropJustDetected = false

    /**
     * Goes straight to finishCalibration whatever the current phase, skipping advancePhase and
     * advanceStep.
     */
    fun completeCalibration() = finishCalibration()

    /** Main button while a position is awaited: countdown, then the static capture of this step's position. */
    fun startPositionCapture() {
        // The capture flag and state are set before the countdown launches, so observers see the
        // capture as started even while the countdown is still running.
        _captureInProgress.value = true
        _calibrationState.value = CalibrationState.CAPTURING_POSITION
        // Cancelling the previous job first keeps at most one countdown alive, because both
        // capture starters share calibrationJob.
        calibrationJob?.cancel()
        // A missing step index counts as step 0, so the position falls back to HORIZONTAL.
        calibrationJob = viewModelScope.launch { runPositionCaptureCountdown(positionForIndex(_stepIndex.value ?: 0)) }
    }

    /** Main button while a movement is awaited: countdown, then the world-Z capture of this step's test. */
    fun startMovementTest() {
        // Without a phase nothing changes: the capture flag and state are left as they were.
        val phase = _calibrationPhase.value ?: return
        _captureInProgress.value = true
        _calibrationState.value = CalibrationState.CAPTURING_MOVEMENT
        calibrationJob?.cancel()
        // The test type depends on both phase and step. In phase 1 or validation this resolves to
        // HORIZONTAL_STATIC.
        calibrationJob = viewModelScope.launch { runMovementTestCountdown(movementTypeFor(phase, _stepIndex.value ?: 0)) }
    }

    // Service references
    var varioService: VarioService? = null

    // Authoritative lift detector & readiness flag
    lateinit var liftDetector: UnifiedLiftDetector
    /**
     * setThresholds requires this flag and liftDetector's initialization together before it writes
     * to the detector. processLiftDetection and stopRealTimeTest check neither.
     */
    var liftDetectorReady: Boolean = false

    /**
     * computeQualityScore adds its 20% real-time part only while this is non-null.
     */
    var realTimeResults: RealTimeTestResults? = null

    // Threshold update waiting for the lift detector
    var pendingThresholds: ThresholdUpdateEvent? = null

    var realTimeTestStartTime: Long = 0L

    private var calibrationJob: Job? = null
    /**
     * Cancelled only in onCleared.
     */
    var sensorJob: Job? = null
    // The collectors of the current service connection; a new connection cancels them first
    val connectionJobs = mutableListOf<Job>()

    /**
     * Set by startWorldZMonitoring. Cancelled and cleared by stopWorldZMonitoring, and cancelled
     * in onCleared.
     */
    var worldZJob: Job? = null

    // Current capture data
    var currentStaticCapture: StaticPositionData? = null
    /**
     * The pending captures are consumed by onCaptureFinished or showReplacementDialog.
     * onCaptureFinished clears both to null on every path.
     */
    var currentMovementCapture: MovementTestData? = null
    /**
     * Assigned only in finishCalibration, always to a clamped value.
     */
    private var accThreshold: Float? = null
    private var decThreshold: Float? = null

    /**
     * Loading must come before the state setup and before calculateAlreadyCaptured, which reads
     * staticCaptures. The static loader always adds all three positions, so _alreadyCaptured is
     * true for every phase 1 step right after construction.
     */
    init {
        Log.d("CalibrationViewModel", "Boot offset initialized: ${bootOffsetMs} ms")

        // Load existing data
        loadExistingStaticData()
        loadExistingMovementData()
        loadExistingParameters()

        // Initialize state
        _calibrationState.value = CalibrationState.WAITING_FOR_POSITION
        _calibrationPhase.value = CalibrationPhase.PHASE_1_STATIC
        _stepIndex.value = 0
        // The total of 3 matches stepsInPhase for PHASE_1_STATIC in advanceStep.
        _progress.value = CalibrationProgress(0, 3) // 3 positions for phase 1
        _captureList.value = emptyList()
        calculateAlreadyCaptured()
    }

    /**
     * Load existing static data from preferences
     */
    private fun loadExistingStaticData() {
        // Always adds one entry per position, even when nothing was ever calibrated. Each entry
        // has empty sample lists and a fixed averageWorldZ of 1.0. The horizontal vector always
        // comes from preferences.gravityVector.
        val gravityHorizontal = preferences.gravityVector
        val prefs = preferences.preferences
        // Reads 0 when no calibration date was ever stored. The same date is reused for all three
        // positions.
        val timestamp = prefs.getLong("last_calibration_date", 0L)
        staticCaptures.add(
            StaticPositionData(
                position = DevicePosition.HORIZONTAL,
                worldZSamples = emptyList(),
                accelerometerSamples = emptyList(),
                averageWorldZ = 1.0f,
                gravityVector = gravityHorizontal,
                timestamp = timestamp
            )
        )

        // The stored vertical vector is used only when the calibrated flag, the use-calibrated
        // flag and the vertical saved flag are all true. Otherwise the companion default vector is
        // used.
        val gravityVertical = if (preferences.isCalibrated && preferences.isUseCalibratedValues && prefs.getBoolean("gravity_vertical_saved", false)) {
            // The getFloat fallbacks matter only if the saved flag is set but a component key is
            // missing.
            floatArrayOf(
                prefs.getFloat("gravity_vertical_x", 0.0f),
                prefs.getFloat("gravity_vertical_y", 9.807f),
                prefs.getFloat("gravity_vertical_z", 0.0f)
            )
        } else {
            InstantPreferences.gravityForwardVector
        }
        staticCaptures.add(
            StaticPositionData(
                position = DevicePosition.VERTICAL,
                worldZSamples = emptyList(),
                accelerometerSamples = emptyList(),
                averageWorldZ = 1.0f,
                gravityVector = gravityVertical,
                timestamp = prefs.getLong("last_calibration_date", 0L)
            )
        )

        // Uses the same three-flag rule as the vertical vector, with the flag written by
        // finishCalibration.
        val gravityInclined = if (preferences.isCalibrated && preferences.isUseCalibratedValues && prefs.getBoolean("gravity_inclined_saved", false)) {
            floatArrayOf(
                prefs.getFloat("gravity_inclined_x", 0.0f),
                prefs.getFloat("gravity_inclined_y", 6.933f),
                prefs.getFloat("gravity_inclined_z", 6.933f)
            )
        } else {
            InstantPreferences.gravityDiagonalVector
        }
        staticCaptures.add(
            StaticPositionData(
                position = DevicePosition.INCLINED_45,
                worldZSamples = emptyList(),
                accelerometerSamples = emptyList(),
                averageWorldZ = 1.0f,
                gravityVector = gravityInclined,
                timestamp = prefs.getLong("last_calibration_date", 0L)
            )
        )
    }

    /**
     * Load existing movement data from preferences
     */
    private fun loadExistingMovementData() {
        // Reads movement tests stored under the prefix "movement_test_<i>_" for each i below the
        // stored count. A count of 0 or a missing count loads nothing.
        val prefs = preferences.preferences
        val count = prefs.getInt("movement_test_count", 0)
        val tests = mutableListOf<MovementTestData>()
        for (index in 0 until count) {
            val prefix = "movement_test_${index}_"
            // A missing type key becomes "", which valueOf rejects, so the entry is skipped.
            val typeName = prefs.getString("${prefix}type", null) ?: ""
            val type = try {
                MovementTestType.valueOf(typeName)
            } catch (e: IllegalArgumentException) {
                // An entry with an unknown type is skipped. Its index is still consumed, so later
                // entries still load.
                continue
            }
            val average = prefs.getFloat("${prefix}average", 0.0f)
            val validation = prefs.getBoolean("${prefix}validation", false)
            val timestamp = prefs.getLong("${prefix}timestamp", 0L)
            val csv = prefs.getString("${prefix}world_z", "") ?: ""
            val samples = if (csv.isNotEmpty()) {
                // Samples are stored as comma-separated text. A token that does not parse is
                // dropped, so "0.1,x,0.2" loads as [0.1, 0.2], and an empty string loads as an
                // empty list.
                csv.split(",").mapNotNull { token ->
                    token.toFloatOrNull()
                }
            } else {
                emptyList()
            }
            tests.add(
                MovementTestData(
                    testType = type,
                    worldZAcceleration = samples,
                    validationResult = validation,
                    averageAcceleration = average,
                    timestamp = timestamp
                )
            )
        }
        // Appended after the loop, so movementCaptures changes only once the parsing is finished.
        movementCaptures.addAll(tests)
    }

    /**
     * Load existing parameters from preferences for Step 5
     */
    private fun loadExistingParameters() {
        // Copies the stored detector parameters into the LiveData mirrors, which setThresholds
        // later overwrites.
        _accThresholdLive.value = preferences.worldZAccThreshold
        _decThresholdLive.value = preferences.worldZDecThreshold
        _strongAccThresholdLive.value = preferences.worldZStrongAccThreshold
        _accReadingsLive.value = preferences.validAccRequirement
        _decReadingsLive.value = preferences.validDecRequirement
        _strongAccReadingsLive.value = preferences.validStrongAccRequirement
        _antiLiftBounceLive.value = preferences.antiLiftBounceDuration
        _antiFalseDropLive.value = preferences.antiFalseDropDuration
        _antiFalseLiftLive.value = preferences.antiFalseLiftDuration
        _antiDropBounceLive.value = preferences.antiDropBounceDuration

        val slowThreshold = preferences.preferences.getFloat(
            "slow_lift_threshold",
            0.15f
        )
        // A stored 0.0 or a negative value such as -0.1 is replaced by 0.15.
        _slowLiftThreshold.value = if (slowThreshold > 0.0f) slowThreshold else 0.15f

        val normalThreshold = preferences.preferences.getFloat(
            "normal_lift_threshold",
            0.30f
        )
        // A stored 0.0 or a negative value is replaced by 0.30.
        _normalLiftThreshold.value = if (normalThreshold > 0.0f) normalThreshold else 0.30f

        _minNegVertSpeedLive.value = preferences.minNegativeSecondVerticalSpeed
        _minNegVertSpeedStrongLive.value = preferences.minNegativeSecondVerticalSpeedStrongLift
        _maxPosVertSpeedLive.value = preferences.maxPositiveSecondVerticalSpeed
    }

    /**
     * Feed the lift detector with the latest world acceleration and pressure data,
     * provided the IMU and pressure timestamps are close enough.
     */
    private fun processLiftDetection(reading: SensorReading?) {
        // Returns silently while there is no service or while either flow has no current value.
        val worldAcceleration = varioService?.worldAccelerationFlow?.value ?: return
        val pressureData: ProcessedPressureData = varioService?.pressureDataFlow?.value ?: return
        val pressureTimestamp = pressureData.timestamp
        // A null reading is compared against the pressure timestamp itself, so the difference is 0
        // and only pressure is processed. For example, IMU 1050 against pressure 1000 gives 50,
        // which passes, while 1150 gives 150 and is skipped.
        if (abs((reading?.timestamp ?: pressureTimestamp) - pressureTimestamp) <= 100L) {
            // postValue works from any thread and delivers to observers on the main thread.
            _staticPositionStatus.postValue(worldAcceleration.worldZ)
            worldZLiveView.postValue(pressureData.secondVerticalSpeed)
            if (reading != null) {
                // Requires liftDetector to be assigned already. Otherwise the access throws
                // UninitializedPropertyAccessException.
                liftDetector.onImuReading(worldAcceleration, reading)
                Log.d(
                    "CalibrationViewModel",
                    "Processed IMU data for lift detection - ts=${reading.timestamp}, worldZ=${worldAcceleration.worldZ}"
                )
            }
            // When an IMU reading is present, the detector gets it before the paired pressure
            // reading.
            liftDetector.onPressureReading(pressureData)
            Log.d(
                "CalibrationViewModel",
                "Processed pressure data for lift detection - ts=$pressureTimestamp, liftFilterVerticalSpeed=${pressureData.secondVerticalSpeed}"
            )
            return
        }
        Log.w(
            "CalibrationViewModel",
            "Skipped lift detection - Timestamp difference too large: IMU ts=${reading?.timestamp ?: "N/A"}, Pressure ts=$pressureTimestamp"
        )
    }

    // Low-pass filter: 80% previous value, 20% current value
    private fun applyLowPassFilter(current: FloatArray, previous: FloatArray?): FloatArray {
        if (previous == null) return current.clone()
        val alpha = 0.8f
        val filtered = FloatArray(3)
        for (i in 0 until 3) {
            filtered[i] = alpha * previous[i] + (1 - alpha) * current[i]
        }
        return filtered
    }

    /**
     * Besides cancelling its jobs, this resets the service's fusion engine, so calibration
     * teardown affects the shared service state.
     */
    override fun onCleared() {
        calibrationJob?.cancel()
        sensorJob?.cancel()
        worldZJob?.cancel()
        varioService?.fusionEngine?.reset()
    }

    /////////////////////////////////////
    // Captured status aggregator
    /////////////////////////////////////
    fun calculateAlreadyCaptured() {
        // Missing values default to step 0 of phase 1, which matches the state set in init.
        val currentStep = _stepIndex.value ?: 0
        val phase = _calibrationPhase.value ?: CalibrationPhase.PHASE_1_STATIC
        val captured = when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> {
                val pos = positionForIndex(currentStep)
                staticCaptures.any { it.position == pos }
            }
            // In both phase 2 sub-phases a step counts as captured when any entry already has the
            // step's test type.
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC, CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                val target = movementTypeFor(phase, currentStep)
                movementCaptures.any { it.testType == target }
            }
            else -> false
        }
        _alreadyCaptured.value = captured
    }

    /////////////////////////////////////
    // Phase 1: Static Position Capture Entry Point
    /////////////////////////////////////
    /**
     * Start calibration process
     */
    fun startCalibration() {
        // Resets only the phase, step, progress and state. staticCaptures, movementCaptures and
        // _alreadyCaptured keep their current contents.
        _calibrationState.value = CalibrationState.WAITING_FOR_POSITION
        _calibrationPhase.value = CalibrationPhase.PHASE_1_STATIC
        _stepIndex.value = 0
        _progress.value = CalibrationProgress(0, 3)
        Log.d("CalibrationViewModel", "Calibration started")
    }

    //////////////////////////////////////////
    // Phase transition
    //////////////////////////////////////////
    /**
     * Advance to next phase
     */
    fun advancePhase() {
        // Moves to the next phase with step 0 and that phase's total (3, 3, 2, 1) but leaves
        // _calibrationState to the caller. advanceStep sets it after a phase change.
        when (_calibrationPhase.value) {
            CalibrationPhase.PHASE_1_STATIC -> {
                // Move to World Z Static Tests
                _calibrationPhase.value = CalibrationPhase.PHASE_2_WORLD_Z_STATIC
                _stepIndex.value = 0
                // 3 tests for world Z static
                _progress.value = CalibrationProgress(0, 3)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_2_WORLD_Z_STATIC")
            }

            CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
                // Move to World Z Movement Tests
                _calibrationPhase.value = CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT
                _stepIndex.value = 0
                // 2 tests for world Z movement
                _progress.value = CalibrationProgress(0, 2)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_2_WORLD_Z_MOVEMENT")
            }

            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                // Move to validation
                _calibrationPhase.value = CalibrationPhase.PHASE_3_VALIDATION
                _stepIndex.value = 0
                // 1 test for validation
                _progress.value = CalibrationProgress(0, 1)
                Log.d("CalibrationViewModel", "Transitioned to PHASE_3_VALIDATION")
            }

            // The phase stays PHASE_3_VALIDATION here. finishCalibration sets the state to
            // COMPLETED instead.
            CalibrationPhase.PHASE_3_VALIDATION -> {
                // Complete calibration
                finishCalibration()
                Log.d("CalibrationViewModel", "Completed calibration")
            }

            else -> {
                // Reached only when the phase is null.
                Log.e("CalibrationViewModel", "Invalid phase transition: ${_calibrationPhase.value}")
            }
        }
    }

    /**
     * Advance to next step within a phase
     */
    fun advanceStep() {
        val phase = _calibrationPhase.value ?: return
        val currentStep = _stepIndex.value ?: 0

        // The when covers every CalibrationPhase value, so adding a phase breaks compilation here
        // until a step count is given.
        val stepsInPhase = when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> 3
            // 3 static world Z tests
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> 3
            // 2 movement world Z tests
            CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> 2
            // 1 validation step
            CalibrationPhase.PHASE_3_VALIDATION -> 1
        }

        // With 2 steps in PHASE_2_WORLD_Z_MOVEMENT, step 0 moves to step 1 with progress 1 of 2.
        // Step 1 then calls advancePhase.
        if (currentStep < stepsInPhase - 1) {
            // Got more steps in this phase
            val newStep = currentStep + 1
            _stepIndex.value = newStep
            _progress.value = CalibrationProgress(newStep, stepsInPhase)

            _calibrationState.value = when (phase) {
                CalibrationPhase.PHASE_1_STATIC -> CalibrationState.WAITING_FOR_POSITION
                else -> CalibrationState.WAITING_FOR_MOVEMENT
            }
        } else {
            // No more steps, move to next phase
            advancePhase()
            // After validation the phase does not change, so COMPLETED from finishCalibration is
            // kept. Otherwise every phase reached here waits for a movement, because advancePhase
            // never returns to phase 1.
            if (_calibrationPhase.value != phase) _calibrationState.value = when (_calibrationPhase.value) {
                CalibrationPhase.PHASE_1_STATIC -> CalibrationState.WAITING_FOR_POSITION
                else -> CalibrationState.WAITING_FOR_MOVEMENT
            }
        }

        // Must run after the step or phase changes, so the flag describes the new target.
        calculateAlreadyCaptured()
        Log.d(
            "CalibrationViewModel",
            "Moved to next step: phase=$phase, step=${_stepIndex.value}, state=${_calibrationState.value}"
        )
    }

    //////////////////////////////////////
    // Quality score & completion
    //////////////////////////////////////
    private fun computeQualityScore(): Float {
        // Each part counts only when its condition holds, and the score is divided by the weights
        // that counted. For example, 3 static entries and 5 movement tests with 4 passed give 0.4
        // + 0.32 = 0.72 over 0.8, which is 0.9. Adding real-time results with 2 lifts adds 0.1
        // over 0.2, which gives 0.82.
        var score = 0f
        var maxScore = 0f

        // Static tests (40%)
        if (staticCaptures.size == 3) {
            score += 0.4f
            maxScore += 0.4f
        }

        // Movement tests (40%)
        if (movementCaptures.size == 5) {
            val passed = movementCaptures.count { it.validationResult }
            score += (passed / 5f) * 0.4f
            maxScore += 0.4f
        }

        // Real-time validation (20%)
        realTimeResults?.let { results ->
            score += (if (results.liftsDetected >= 3) 1f else 0.5f) * 0.2f
            maxScore += 0.2f
        }

        // Returns 0 when no part applies, which avoids dividing by zero.
        return if (maxScore > 0f) score / maxScore else 0f
    }

    private fun finishCalibration() {
        // The score is computed before anything is written, so it reflects the captures as they
        // stand.
        val score = computeQualityScore()
        _qualityScore.value = score
        _calibrationDone.value = true
        _calibrationState.value = CalibrationState.COMPLETED

        // Store the calibrated values
        preferences.preferences.edit().putBoolean("is_calibrated", true).apply()
        preferences.preferences.edit().putFloat("calibration_quality_score", _qualityScore.value ?: 0f).apply()
        // elapsedRealtime plus bootOffsetMs gives a wall-clock time in milliseconds.
        val currentTime = SystemClock.elapsedRealtime() + bootOffsetMs
        preferences.preferences.edit().putLong("last_calibration_date", currentTime).apply()

        // firstOrNull takes the earliest entry for the position if duplicates exist. The saved
        // flag set here enables loading this vector next time.
        staticCaptures.firstOrNull { it.position == DevicePosition.HORIZONTAL }?.let { horizontal ->
            val vector = horizontal.gravityVector
            preferences.preferences.edit()
                .putFloat("gravity_horizontal_x", vector[0])
                .putFloat("gravity_horizontal_y", vector[1])
                .putFloat("gravity_horizontal_z", vector[2])
                .putBoolean("gravity_horizontal_saved", true)
                .apply()
        }

        staticCaptures.firstOrNull { it.position == DevicePosition.VERTICAL }?.let { vertical ->
            val vector = vertical.gravityVector
            preferences.preferences.edit()
                .putFloat("gravity_vertical_x", vector[0])
                .putFloat("gravity_vertical_y", vector[1])
                .putFloat("gravity_vertical_z", vector[2])
                .putBoolean("gravity_vertical_saved", true)
                .apply()
        }

        staticCaptures.firstOrNull { it.position == DevicePosition.INCLINED_45 }?.let { inclined ->
            val vector = inclined.gravityVector
            preferences.preferences.edit()
                .putFloat("gravity_inclined_x", vector[0])
                .putFloat("gravity_inclined_y", vector[1])
                .putFloat("gravity_inclined_z", vector[2])
                .putBoolean("gravity_inclined_saved", true)
                .apply()
        }

        // Save all movement tests
        if (movementCaptures.isNotEmpty()) {
            // Skipped when the list is empty, so previously stored tests are left in place in that
            // case.
            preferences.saveMovementTests(movementCaptures)
        }

        // Filter static movement tests for threshold calculation
        val staticTests = movementCaptures.filter {
            it.testType in listOf(
                MovementTestType.HORIZONTAL_STATIC,
                MovementTestType.VERTICAL_STATIC,
                MovementTestType.INCLINED_STATIC
            )
        }
        // Takes the largest absolute sample of each static test. A test with no samples
        // contributes 0.
        val maxAbsAccelerations = staticTests.map { test ->
            test.worldZAcceleration.map { abs(it) }.maxOrNull() ?: 0f
        }
        // Uses 0.02 only when there are no static tests at all, which gives 0.06 and -0.06. A peak
        // of 0.05 gives 0.15 and -0.15, 0.01 is bounded to 0.05 and -0.05, and 1.0 is bounded to
        // 2.0 and -2.0.
        val maxStaticDeviation = maxAbsAccelerations.maxOrNull() ?: 0.02f
        accThreshold = MathUtils.clamp(maxStaticDeviation * 3f, 0.05f, 2.0f)
        decThreshold = MathUtils.clamp(-maxStaticDeviation * 3f, -2.0f, -0.05f)

        // Store thresholds in SharedPreferences for later access
        accThreshold?.let {
            preferences.preferences.edit().putFloat("world_z_acc_threshold", it).apply()
        } ?: preferences.preferences.edit().remove("world_z_acc_threshold").apply()

        decThreshold?.let {
            preferences.preferences.edit().putFloat("world_z_dec_threshold", it).apply()
        } ?: preferences.preferences.edit().remove("world_z_dec_threshold").apply()

        // Find movement tests for world Z threshold calculations
        val movementTest1 =
            movementCaptures.firstOrNull { it.testType == MovementTestType.HORIZONTAL_SLOW_LIFT }
        val movementTest2 =
            movementCaptures.firstOrNull { it.testType == MovementTestType.INCLINED_NORMAL_LIFT }

        // Handle first movement test (HORIZONTAL_SLOW_LIFT), default when missing or invalid
        if (movementTest1 != null && movementTest1.validationResult) {
            // if avg is 0.375 -> 0.375 * 0.8 = 0.30 (slow_lift_threshold)
            val threshold = 0.8f * movementTest1.averageAcceleration
            // An average of 0.1 gives 0.08, which is raised to 0.10. An average of 0.5 gives 0.40,
            // which is capped at 0.30.
            val clampedThreshold = MathUtils.clamp(threshold, 0.10f, 0.30f)
            preferences.preferences.edit()
                .putFloat("slow_lift_threshold", clampedThreshold)
                .apply()
        } else {
            // A missing or failed slow-lift test resets the threshold to the 0.15 default,
            // discarding any earlier calibrated value.
            preferences.preferences.edit()
                .putFloat("slow_lift_threshold", 0.15f)
                .apply()
        }

        // Handle second movement test (INCLINED_NORMAL_LIFT), default when missing or invalid
        if (movementTest2 != null && movementTest2.validationResult) {
            // if avg is 0.375 -> 0.375 * 0.8 = 0.30 (normal_lift_threshold)
            val threshold = 0.8f * movementTest2.averageAcceleration
            // An average of 1.0 gives 0.80, which is capped at 0.60. An average of 0.2 gives 0.16,
            // which is raised to 0.20.
            val clampedThreshold = MathUtils.clamp(threshold, 0.20f, 0.60f)
            preferences.preferences.edit()
                .putFloat("normal_lift_threshold", clampedThreshold)
                .apply()
        } else {
            preferences.preferences.edit()
                .putFloat("normal_lift_threshold", 0.30f)
                .apply()
        }

        // Update ViewModel LiveData with the new values
        _slowLiftThreshold.value = preferences.preferences.getFloat("slow_lift_threshold", 0.15f)
        // Read back right after apply(), which updates the in-memory SharedPreferences at once, so
        // these reads return the values just written.
        _normalLiftThreshold.value = preferences.preferences.getFloat("normal_lift_threshold", 0.30f)

        // The arguments follow the same order as the parameters of setThresholds. Only the acc and
        // dec thresholds come from this run, and the rest are the current preference values.
        thresholdsResult.value = ThresholdUpdateEvent(
            accThreshold ?: preferences.worldZAccThreshold,
            decThreshold ?: preferences.worldZDecThreshold,
            preferences.worldZStrongAccThreshold,
            preferences.validAccRequirement,
            preferences.validDecRequirement,
            preferences.validStrongAccRequirement,
            preferences.antiFalseLiftDuration,
            preferences.antiLiftBounceDuration,
            preferences.antiFalseDropDuration,
            preferences.antiDropBounceDuration,
            preferences.minNegativeSecondVerticalSpeed,
            preferences.minNegativeSecondVerticalSpeedStrongLift,
            preferences.maxPositiveSecondVerticalSpeed
        )

        Log.d("CalibrationViewModel", "Calibration completed with quality score: $score")
    }

    /**
     * Format time ago from timestamp
     */
    fun formatTimeAgo(timestamp: Long): String {
        // Convert timestamp to real time
        val realTimestamp = timestamp + bootOffsetMs
        // Adds bootOffsetMs to the given timestamp before comparing it with the current wall
        // clock.
        val diff = System.currentTimeMillis() - realTimestamp
        // A diff of 90,000 gives "1 min ago" and 7,200,000 gives "2 hours ago". Any negative diff
        // falls into "Just now".
        return when {
            diff < 60000 -> "Just now"   // less than 1 minute
            diff < 3600000 -> "${diff / 60000} min ago"   // less than 1 hour
            diff < 86400000 -> "${diff / 3600000} hours ago"   // less than 1 day
            else -> "${diff / 86400000} days ago"           // days
        }
    }

    /**
     * Called when a capture completes
     */
    fun onCaptureFinished(deviceMoved: Boolean) {
        // An unmoved device either opens the replacement dialog, when the step already has data,
        // or appends the capture and advances.
        if (!deviceMoved) {
            // Check if data already exists for this step
            if (_alreadyCaptured.value == true) {
                showReplacementDialog()
            } else {
                // No existing data, add directly
                currentStaticCapture?.let { staticCaptures.add(it) }
                currentMovementCapture?.let { movementCaptures.add(it) }
                calculateAlreadyCaptured()
                advanceStep()
            }
        } else {
            // Device moved during capture, show error and reset state
            setError("Device moved during capture. Please try again.")
            _calibrationState.value =
                if (_calibrationPhase.value == CalibrationPhase.PHASE_1_STATIC) {
                    CalibrationState.WAITING_FOR_POSITION
                } else {
                    CalibrationState.WAITING_FOR_MOVEMENT
                }
        }

        // Runs on every path, including right after the dialog is shown, which is why
        // showReplacementDialog keeps the new capture in a local value.
        currentStaticCapture = null
        currentMovementCapture = null
        _captureInProgress.value = false
    }

    fun showReplacementDialog() {
        // Returns without action if no phase is set. In that case the pending captures are then
        // cleared by onCaptureFinished.
        val stepIndex = _stepIndex.value ?: 0
        val phase = _calibrationPhase.value ?: return

        Log.d("CalibrationViewModel", "Showing data replacement dialog: phase=$phase, step=$stepIndex")

        when (phase) {
            CalibrationPhase.PHASE_1_STATIC -> {
                val targetPosition = positionForIndex(stepIndex)
                val existing = staticCaptures.find { it.position == targetPosition }
                // Copied into a local because onCaptureFinished nulls the field before the user
                // answers. The callbacks use this copy.
                val newData = currentStaticCapture

                // If either side is missing, no dialog is shown and the capture is added directly
                // below.
                if (existing != null && newData != null) {
                    val existingLabel = "Static Position Data (${targetPosition.name})"
                    // String.format uses the default locale, so some locales show a decimal comma.
                    val existingValue = "Gravity Vector: [${
                        existing.gravityVector.joinToString(", ") { "%.2f".format(it) }
                    }]\nCaptured: ${formatTimeAgo(existing.timestamp)}"
                    val newValue = "Gravity Vector: [${
                        newData.gravityVector.joinToString(", ") { "%.2f".format(it) }
                    }]\nCaptured: ${formatTimeAgo(newData.timestamp)}"
                    _replacementDialog.value = DataReplacementInfo(
                        existingLabel,
                        existingValue,
                        newValue,
                        {
                            // Replace existing data with new data
                            staticCaptures.removeAll { it.position == targetPosition }
                            // The removal above drops every entry for the position, so exactly one
                            // remains after the add.
                            newData.let { staticCaptures.add(it) }
                            // Either answer moves on to the next step, as a first capture does.
                            calculateAlreadyCaptured()
                            advanceStep()
                        },
                        { _replacementDialog.value = null; advanceStep() }
                    )
                    Log.d("CalibrationViewModel", "Data replacement dialog shown for static data: ${targetPosition.name}")
                    return
                }
                Log.d(
                    "CalibrationViewModel",
                    "No existing/new static data, adding directly: existing=${existing != null}, new=${newData != null}"
                )
                // Adds whatever pending captures exist, exactly as onCaptureFinished does on a
                // first capture.
                currentStaticCapture?.let { staticCaptures.add(it) }
                currentMovementCapture?.let { movementCaptures.add(it) }
                calculateAlreadyCaptured()
                advanceStep()
            }
            CalibrationPhase.PHASE_2_WORLD_Z_STATIC, CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                val targetTestType = movementTypeFor(phase, stepIndex)
                val existing = movementCaptures.find { it.testType == targetTestType }
                // Copied into a local for the same reason as the static capture: the field is
                // cleared before the callback runs.
                val newData = currentMovementCapture

                if (existing != null && newData != null) {
                    val existingLabel = "Movement Test Data (${targetTestType.name})"
                    // Shows three decimals plus the pass or fail result, so the user can compare
                    // the two runs.
                    val existingValue =
                        "Average World Z: ${"%.3f".format(existing.averageAcceleration)} m/s²\nValidation: ${if (existing.validationResult) "PASSED" else "FAILED"}\nCaptured: ${
                            formatTimeAgo(existing.timestamp)
                        }"
                    val newValue =
                        "Average World Z: ${"%.3f".format(newData.averageAcceleration)} m/s²\nValidation: ${if (newData.validationResult) "PASSED" else "FAILED"}\nCaptured: ${
                            formatTimeAgo(newData.timestamp)
                        }"
                    _replacementDialog.value = DataReplacementInfo(
                        existingLabel,
                        existingValue,
                        newValue,
                        {
                            // Replace existing data with new data
                            movementCaptures.removeAll { it.testType == targetTestType }
                            // After removeAll, only the new capture of this test type remains.
                            newData.let { movementCaptures.add(it) }
                            // Either answer moves on to the next step, as a first capture does.
                            calculateAlreadyCaptured()
                            advanceStep()
                        },
                        { _replacementDialog.value = null; advanceStep() }
                    )
                    Log.d("CalibrationViewModel", "Data replacement dialog shown for movement data: ${targetTestType.name}")
                    return
                }
                Log.d(
                    "CalibrationViewModel",
                    "No existing/new movement data, adding directly: existing=${existing != null}, new=${newData != null}"
                )
                // Same direct-add path as the first-capture branch of onCaptureFinished.
                currentStaticCapture?.let { staticCaptures.add(it) }
                currentMovementCapture?.let { movementCaptures.add(it) }
                calculateAlreadyCaptured()
                advanceStep()
            }
            else -> {
                // Fallback for other phases - simple direct addition
                Log.w(
                    "CalibrationViewModel",
                    "Unexpected phase in showDataReplacementDialog: $phase"
                )
                // Reached in the validation phase, where calculateAlreadyCaptured reports false,
                // so this is the only path.
                currentStaticCapture?.let { staticCaptures.add(it) }
                currentMovementCapture?.let { movementCaptures.add(it) }
                calculateAlreadyCaptured()
                advanceStep()
            }
        }
    }

    /**
     * Set error message
     */
    fun setError(message: String) {
        // Besides the message, this switches the state to ERROR. Callers that want to keep waiting
        // must set the state again afterwards.
        _errorMessage.value = message
        _calibrationState.value = CalibrationState.ERROR
        Log.e("CalibrationViewModel", "Error set: $message")
    }

    /**
     * Update the lift detection thresholds. They are applied to the lift detector when it is
     * ready, otherwise kept as a pending update.
     */
    fun setThresholds(
        accThreshold: Float,
        decThreshold: Float,
        strongAccThreshold: Float,
        accReadings: Int,
        decReadings: Int,
        strongAccReadings: Int,
        antiFalseLift: Long,
        antiLiftBounce: Long,
        antiFalseDrop: Long,
        antiDropBounce: Long,
        minNegVertSpeed: Float,
        minNegVertSpeedStrongLift: Float,
        maxPosVertSpeed: Float
    ) {
        // Used only for logging. It names an outer stack frame when the trace has more than three
        // frames.
        val caller =
            Thread.currentThread().stackTrace.let { st ->
                if (st.size > 3) "${st[3].className}.${st[3].methodName}:${st[3].lineNumber}" else "Unknown caller"
            }
        Log.d(
            "CalibrationViewModel",
            "setThresholds called by: $caller"
        )
        Log.d(
            "CalibrationViewModel",
            "setThresholds parameters: accThreshold=$accThreshold, decThreshold=$decThreshold, strongAccThreshold=$strongAccThreshold, accReadings=$accReadings, decReadings=$decReadings, strongAccReadings=$strongAccReadings, antiFalseLift=$antiFalseLift, antiLiftBounce=$antiLiftBounce, antiFalseDrop=$antiFalseDrop, antiDropBounce=$antiDropBounce, minNegVertSpeed=$minNegVertSpeed, minNegVertSpeedStrongLift=$minNegVertSpeedStrongLift, maxPosVertSpeed=$maxPosVertSpeed"
        )

        // Update parameter values first
        _accThresholdLive.value = accThreshold
        // The LiveData mirrors are updated on both branches, so the screen shows the new values
        // even while the detector is not ready.
        _decThresholdLive.value = decThreshold
        _strongAccThresholdLive.value = strongAccThreshold
        _accReadingsLive.value = accReadings
        _decReadingsLive.value = decReadings
        _strongAccReadingsLive.value = strongAccReadings
        _antiFalseLiftLive.value = antiFalseLift
        _antiLiftBounceLive.value = antiLiftBounce
        _antiFalseDropLive.value = antiFalseDrop
        _antiDropBounceLive.value = antiDropBounce
        _minNegVertSpeedLive.value = minNegVertSpeed
        _minNegVertSpeedStrongLive.value = minNegVertSpeedStrongLift
        _maxPosVertSpeedLive.value = maxPosVertSpeed

        // Apply parameters directly to liftDetector if it's initialized
        if (liftDetectorReady && ::liftDetector.isInitialized) {
            // Writes go to the detector's own preferences object, which keeps both the ready flag
            // and the lateinit check as preconditions.
            val detectorPreferences = liftDetector.preferences
            detectorPreferences.worldZAccThreshold = accThreshold
            detectorPreferences.worldZDecThreshold = decThreshold
            detectorPreferences.worldZStrongAccThreshold = strongAccThreshold
            detectorPreferences.validAccRequirement = accReadings
            detectorPreferences.validDecRequirement = decReadings
            detectorPreferences.validStrongAccRequirement = strongAccReadings
            detectorPreferences.antiFalseLiftDuration = antiFalseLift
            detectorPreferences.antiLiftBounceDuration = antiLiftBounce
            detectorPreferences.antiFalseDropDuration = antiFalseDrop
            detectorPreferences.antiDropBounceDuration = antiDropBounce
            detectorPreferences.minNegativeSecondVerticalSpeed = minNegVertSpeed
            detectorPreferences.maxPositiveSecondVerticalSpeed = maxPosVertSpeed
            detectorPreferences.minNegativeSecondVerticalSpeedStrongLift = 
                minNegVertSpeedStrongLift
            

            // Read back after the writes so that the log shows what the detector actually holds.
            val storedNeg = detectorPreferences.minNegativeSecondVerticalSpeed
            val storedPos = detectorPreferences.maxPositiveSecondVerticalSpeed
            val storedStrong = detectorPreferences
                .minNegativeSecondVerticalSpeedStrongLift

            AppLog.d(
                "UnifiedLiftDetector",
                "Updated thresholds: acc=$accThreshold, dec=$decThreshold, strongAcc=$strongAccThreshold, accReads=$accReadings, decReads=$decReadings, strongAccReads=$strongAccReadings, antiFalseLift=$antiFalseLift, antiLiftBounce=$antiLiftBounce, antiFalseDrop=$antiFalseDrop, antiDropBounce=$antiDropBounce, minNegVertSpeed=$minNegVertSpeed, maxPosVertSpeed=$maxPosVertSpeed, minNegVertSpeedStrongLift=$minNegVertSpeedStrongLift, stored as: minNegativeSecondVerticalSpeed=$storedNeg, maxPositiveSecondVerticalSpeed=$storedPos, minNegativeSecondVerticalSpeedStrongLift=$storedStrong"
            )
            Log.d(
                "CalibrationViewModel",
                "Updated liftDetector thresholds: acc=$accThreshold, dec=$decThreshold, strongAcc=$strongAccThreshold"
            )
        } else {
            // Store pending parameters if service not ready
            val pendingParams = ThresholdUpdateEvent(
                accThreshold, decThreshold, strongAccThreshold, accReadings, decReadings,
                strongAccReadings, antiFalseLift, antiLiftBounce, antiFalseDrop, antiDropBounce,
                minNegVertSpeed, minNegVertSpeedStrongLift, maxPosVertSpeed
            )
            // Only the latest call is kept. An earlier pending update is overwritten.
            pendingThresholds = pendingParams
            Log.w(
                "CalibrationViewModel",
                "liftDetector not initialized, storing pending threshold update"
            )
            // Sets the message without switching to ERROR, unlike setError.
            _errorMessage.value = "Sensor service not ready. Changes will be applied when service is available."
        }
    }

    //////////////////////////////////////
    // Real-time test
    //////////////////////////////////////
    fun startWorldZMonitoring() {
        // Cancelling the old job first keeps a single collector, so a repeated start does not
        // process readings twice.
        worldZJob?.cancel()
        worldZJob = viewModelScope.launch {
            // If varioService is null at launch, the safe call skips collection and the coroutine
            // ends at once. Each reading is handled in order through processLiftDetection.
            varioService?.sensorReadingFlow?.collect { reading ->
                processLiftDetection(reading)
            }
        }
        Log.d("CalibrationViewModel", "Started worldZ monitoring")
    }

    fun stopRealTimeTest() {
        val liftsDetected = _liftCount.value ?: 0
        val score = computeQualityScore()
        _qualityScore.value = score
        // Works on snapshot copies of the detector's lift events, so later events do not change
        // this result.
        val samples = liftDetector.liftEvents.toList().map { it.worldZAcceleration }
        val passed = liftsDetected >= 3
        // With no lift events, average() of an empty list gives NaN, and that value is stored as
        // the average.
        val average = liftDetector.liftEvents.toList().map { it.worldZAcceleration }.average().toFloat()
        // The result is tagged INCLINED_NORMAL_LIFT and uses the default timestamp of
        // MovementTestData.
        val result = MovementTestData(
            testType = MovementTestType.INCLINED_NORMAL_LIFT,
            worldZAcceleration = samples,
            validationResult = passed,
            averageAcceleration = average
        )
        // The result is saved together with the current captures but is not added to
        // movementCaptures, so the in-memory list and the score do not include it.
        preferences.saveMovementTests(movementCaptures + result)
        stopWorldZMonitoring()
        // Returns to waiting for a movement without changing the phase or step.
        _calibrationState.value = CalibrationState.WAITING_FOR_MOVEMENT
        Log.d("CalibrationViewModel", "Real-time test stopped - Lifts: $liftsDetected, Quality: $score")
    }

    fun stopWorldZMonitoring() {
        // Nulling the job after cancelling it lets a later start begin from a clean state.
        worldZJob?.cancel()
        worldZJob = null
        Log.d("CalibrationViewModel", "Stopped worldZ monitoring")
    }

    /**
     * The declaration order is the order advancePhase walks through.
     */
    enum class CalibrationPhase {
        PHASE_1_STATIC,
        PHASE_2_WORLD_Z_STATIC,
        PHASE_2_WORLD_Z_MOVEMENT,
        PHASE_3_VALIDATION
    }

    enum class CalibrationState {
        READY_TO_START,
        WAITING_FOR_POSITION,
        CAPTURING_POSITION,
        WAITING_FOR_MOVEMENT,
        CAPTURING_MOVEMENT,
        REAL_TIME_TEST,
        COMPLETED,
        ERROR
    }

    /**
     * The order matches positionForIndex: index 0, 1 and 2.
     */
    enum class DevicePosition {
        HORIZONTAL,
        VERTICAL,
        INCLINED_45
    }

    /**
     * The first three types are the steps of PHASE_2_WORLD_Z_STATIC and set the acc and dec
     * thresholds in finishCalibration. The last two are the steps of PHASE_2_WORLD_Z_MOVEMENT and
     * set the slow and normal lift thresholds.
     */
    enum class MovementTestType {
        HORIZONTAL_STATIC,
        VERTICAL_STATIC,
        INCLINED_STATIC,
        HORIZONTAL_SLOW_LIFT,
        INCLINED_NORMAL_LIFT
    }
}
