/*
 * Keeps the lift-detection tuning in a private SharedPreferences file named air3_instant_prefs,
 * and every property reads its key from the file on each access, so the object caches no value.
 * Getters give a fixed default when a key is absent, and setters write one key each with their own
 * apply(), some clamping the value first. applyPreset copies one column of the LiftTuning arrays
 * into all fifteen tuning keys, and findMatchingPreset compares the stored values back against
 * those same columns, so both must cover the same keys with the same defaults. gravityVector
 * chooses between a fixed downward vector and a stored calibrated one, and saveMovementTests
 * replaces a numbered list of test records.
 */
package air3.air3xctaddon.instantlift.data.preferences

import air3.air3xctaddon.instantlift.calibration.IMU.MovementTestData
import android.content.Context
import android.content.SharedPreferences
import kotlin.math.abs

class InstantPreferences(context: Context) {

    /**
     * All getters and setters below go through this one instance, so a value written by a setter
     * is seen by the next getter at once: apply() updates the in-memory map before it persists to
     * disk in the background.
     */
    val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "air3_instant_prefs"

        // In this class, applyPreset is the one writer of these two keys, and it clamps them
        // first; their properties below have no setter.
        private const val KEY_FIRST_SMOOTHING_FACTOR = "first_smoothing_factor"
        private const val KEY_SECOND_SMOOTHING_FACTOR = "second_smoothing_factor"

        private const val KEY_VALID_ACC_REQUIREMENT = "valid_acc_requirement"
        private const val KEY_VALID_DEC_REQUIREMENT = "valid_dec_requirement"
        private const val KEY_VALID_STRONG_ACC_REQUIREMENT = "valid_strong_acc_requirement"

        private const val KEY_WORLD_Z_ACC_THRESHOLD = "world_z_acc_threshold"
        private const val KEY_WORLD_Z_DEC_THRESHOLD = "world_z_dec_threshold"
        private const val KEY_WORLD_Z_STRONG_ACC_THRESHOLD = "world_z_strong_acc_threshold"

        private const val KEY_ANTI_FALSE_LIFT_DURATION = "anti_false_lift_duration"
        private const val KEY_ANTI_LIFT_BOUNCE_DURATION = "anti_lift_bounce_duration"
        private const val KEY_ANTI_FALSE_DROP_DURATION = "anti_false_drop_duration"
        private const val KEY_ANTI_DROP_BOUNCE_DURATION = "anti_drop_bounce_duration"

        private const val KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED = "min_negative_second_vertical_speed"
        private const val KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED_STRONG_LIFT = "min_negative_second_vertical_speed_strong_lift"
        private const val KEY_MAX_POSITIVE_SECOND_VERTICAL_SPEED = "max_positive_second_vertical_speed"

        // Standard gravity in m/s² along z, returned by gravityVector whenever calibration is off
        // or absent; that getter hands out this very array, not a copy.
        private val gravityDownVector = floatArrayOf(
            0.0f, 0.0f, 9.807f
        )
        val gravityForwardVector = floatArrayOf(
            9.807f, 0.0f, 0.0f
        )
        // Both components at 6.933 give a length of about 9.805, nearly the same magnitude as the
        // down vector, split equally between x and z.
        val gravityDiagonalVector = floatArrayOf(
            6.933f, 0.0f, 6.933f
        )
    }

    /**
     * Falls back to the downward vector unless is_calibrated is true, use_calibrated_values is
     * true (its default) and gravity_horizontal_saved is true; on a fresh file isCalibrated
     * defaults to false, so the first check already returns the fallback. A calibrated read builds
     * a new array each time, and a missing component key yields 0, 0 or 9.807, the same values as
     * the fallback.
     */
    val gravityVector: FloatArray
        get() {
            // No calibrated values or we don't want to use them.
            if (!isCalibrated || !isUseCalibratedValues) return gravityDownVector

            // We don't have saved horizontal vector yet.
            if (!preferences.getBoolean("gravity_horizontal_saved", false)) return gravityDownVector

            return floatArrayOf(
                preferences.getFloat("gravity_horizontal_x", 0.0f),
                preferences.getFloat("gravity_horizontal_y", 0.0f),
                preferences.getFloat("gravity_horizontal_z", 9.807f)
            )
        }

    /**
     * The defaults 0.07 here and 0.05 below must stay equal to the defaults findMatchingPreset
     * passes when it reads these keys directly, or an unset file would compare differently from
     * what these getters report.
     */
    val firstSmoothingFactor: Float
        get() = preferences.getFloat(KEY_FIRST_SMOOTHING_FACTOR, 0.07f)

    val secondSmoothingFactor: Float
        get() = preferences.getFloat(KEY_SECOND_SMOOTHING_FACTOR, 0.05f)

    /**
     * Clamped to 0..1 before saving, so 1.4 is stored as 1.0 and -0.2 as 0.0; the 0.3 default
     * applies only while the key is absent.
     */
    var maxPositiveSecondVerticalSpeed: Float
        get() = preferences.getFloat(KEY_MAX_POSITIVE_SECOND_VERTICAL_SPEED, 0.3f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_MAX_POSITIVE_SECOND_VERTICAL_SPEED, value.coerceIn(0.0f, 1.0f))
                .apply()
        }

    /**
     * Clamped to -1..0, so 0.2 is stored as 0.0 and -1.3 as -1.0; the strong-lift variant below
     * uses the same range with its own default of -0.5.
     */
    var minNegativeSecondVerticalSpeed: Float
        get() = preferences.getFloat(KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED, -0.25f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED, value.coerceIn(-1.0f, 0.0f))
                .apply()
        }

    var minNegativeSecondVerticalSpeedStrongLift: Float
        get() = preferences.getFloat(KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED_STRONG_LIFT, -0.5f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_MIN_NEGATIVE_SECOND_VERTICAL_SPEED_STRONG_LIFT, value.coerceIn(-1.0f, 0.0f))
                .apply()
        }

    /**
     * Defaults to true, so calibrated gravity is used as soon as is_calibrated becomes true unless
     * this key says otherwise; this class writes neither key.
     */
    val isUseCalibratedValues: Boolean
        get() = preferences.getBoolean("use_calibrated_values", true)
    val isCalibrated: Boolean
        get() = preferences.getBoolean("is_calibrated", false)
    /**
     * The three count requirements are stored without any range check, so zero or negative values
     * are kept as given.
     */
    var validAccRequirement: Int
        get() = preferences.getInt(KEY_VALID_ACC_REQUIREMENT, 6)
        set(value) {
            preferences.edit()
                .putInt(KEY_VALID_ACC_REQUIREMENT, value)
                .apply()
        }
    var validDecRequirement: Int
        get() = preferences.getInt(KEY_VALID_DEC_REQUIREMENT, 5)
        set(value) {
            preferences.edit()
                .putInt(KEY_VALID_DEC_REQUIREMENT, value)
                .apply()
        }
    var validStrongAccRequirement: Int
        get() = preferences.getInt(KEY_VALID_STRONG_ACC_REQUIREMENT, 10)
        set(value) {
            preferences.edit()
                .putInt(KEY_VALID_STRONG_ACC_REQUIREMENT, value)
                .apply()
        }

    /**
     * Removes every record of the previous list before writing the new one, so a shorter list
     * leaves no stale entries: with 5 stored and 3 new tests, indexes 3 and 4 are removed and 0 to
     * 2 are rewritten. All removes and puts go through one editor and one apply(), so they reach
     * the in-memory map together.
     */
    fun saveMovementTests(testData: List<MovementTestData>) {
        val editor = preferences.edit()
        
        // Clear existing data
        val existingCount = preferences.getInt("movement_test_count", 0)
        for (i in 0 until existingCount) {
            editor.remove("movement_test_${i}_type")
            editor.remove("movement_test_${i}_average")
            editor.remove("movement_test_${i}_validation")
            editor.remove("movement_test_${i}_timestamp")
            editor.remove("movement_test_${i}_world_z")
        }
        editor.remove("movement_test_count")
        
        // Save new data
        editor.putInt("movement_test_count", testData.size)
        testData.forEachIndexed { index, test ->
            val prefix = "movement_test_${index}_"
            editor
                .putString(prefix + "type", test.testType.name)
                .putFloat(prefix + "average", test.averageAcceleration)
                .putBoolean(prefix + "validation", test.validationResult)
                .putLong(prefix + "timestamp", test.timestamp)
                .putString(prefix + "world_z", test.worldZAcceleration.joinToString(","))
        }
        
        editor.apply()
    }

    /**
     * Maps the 1-based preset to an array index and clamps it: preset 3 uses index 2, presets 0 or
     * lower use index 0, and 6 or higher use index 4. The two smoothing factors are written
     * directly with their clamps, and every other key goes through its property setter, so the
     * three vertical speed limits get those setters' clamps while thresholds, counts and durations
     * are stored as the arrays hold them.
     */
    fun applyPreset(preset: Int) {
        val idx = (preset - 1).coerceIn(0, 4)

        // Clamped to 0.005..1 here and 0.01..0.1 on the next line; these two lines and each setter
        // call below are separate edits, each with its own apply().
        preferences.edit().putFloat(KEY_FIRST_SMOOTHING_FACTOR, LiftTuning.liftHigh[idx].coerceIn(0.005f, 1.0f)).apply()
        preferences.edit().putFloat(KEY_SECOND_SMOOTHING_FACTOR, LiftTuning.liftLow[idx].coerceIn(0.01f, 0.1f)).apply()
        worldZAccThreshold = LiftTuning.speedScale[idx]
        worldZDecThreshold = LiftTuning.pitchOffset[idx]
        validAccRequirement = LiftTuning.cycleFrequency[idx]
        validDecRequirement = LiftTuning.minDuration[idx]
        worldZStrongAccThreshold = LiftTuning.cycleMsScale[idx]
        validStrongAccRequirement = LiftTuning.freqHz[idx]
        antiFalseLiftDuration = LiftTuning.durationMs[idx]
        antiLiftBounceDuration = LiftTuning.windowMs[idx]
        antiFalseDropDuration = LiftTuning.debounceMs[idx]
        antiDropBounceDuration = LiftTuning.holdMs[idx]
        minNegativeSecondVerticalSpeed = LiftTuning.pitchLimit[idx]
        minNegativeSecondVerticalSpeedStrongLift = LiftTuning.rollLimit[idx]
        maxPositiveSecondVerticalSpeed = LiftTuning.thresholdLow[idx]
    }

    /** Return 1-based preset index (1..5) that matches current params, or 3 if none. */
    fun findMatchingPreset(): Int {
        // Checks presets 1 to 5 in order and returns the first whose every field matches, floats
        // within 0.005 of the array value and counts and durations exactly. For example, a stored
        // first smoothing factor of 0.072 matches an array value of 0.07, but a duration of 801
        // does not match 800.
        for (i in 0 until 5) {
            try {
                if (abs(preferences.getFloat(KEY_FIRST_SMOOTHING_FACTOR, 0.07f) - LiftTuning.liftHigh[i]) < 0.005f &&
                        abs(preferences.getFloat(KEY_SECOND_SMOOTHING_FACTOR, 0.05f) - LiftTuning.liftLow[i]) < 0.005f &&
                        abs(this.worldZAccThreshold - LiftTuning.speedScale[i]) < 0.005f &&
                        abs(this.worldZDecThreshold - LiftTuning.pitchOffset[i]) < 0.005f &&
                        this.validAccRequirement == LiftTuning.cycleFrequency[i] &&
                        this.validDecRequirement == LiftTuning.minDuration[i] &&
                        abs(this.worldZStrongAccThreshold - LiftTuning.cycleMsScale[i]) < 0.005f &&
                        this.validStrongAccRequirement == LiftTuning.freqHz[i] &&
                        this.antiFalseLiftDuration == LiftTuning.durationMs[i] &&
                        this.antiLiftBounceDuration == LiftTuning.windowMs[i] &&
                        this.antiFalseDropDuration == LiftTuning.debounceMs[i] &&
                        this.antiDropBounceDuration == LiftTuning.holdMs[i] &&
                        abs(this.minNegativeSecondVerticalSpeed - LiftTuning.pitchLimit[i]) < 0.005f &&
                        abs(this.minNegativeSecondVerticalSpeedStrongLift - LiftTuning.rollLimit[i]) < 0.005f &&
                        abs(this.maxPositiveSecondVerticalSpeed - LiftTuning.thresholdLow[i]) < 0.005f) {
                    return i + 1
                }
            } catch (e: Exception) {
                // Unreadable values count as no match for this preset
            }
        }
        return 3
    }

    /**
     * Thresholds are stored unclamped; the defaults 1.2, -0.8 and 2.0 apply only while their keys
     * are absent.
     */
    var worldZAccThreshold: Float
        get() = preferences.getFloat(KEY_WORLD_Z_ACC_THRESHOLD, 1.2f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_WORLD_Z_ACC_THRESHOLD, value)
                .apply()
        }
    var worldZDecThreshold: Float
        get() = preferences.getFloat(KEY_WORLD_Z_DEC_THRESHOLD, -0.8f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_WORLD_Z_DEC_THRESHOLD, value)
                .apply()
        }
    var worldZStrongAccThreshold: Float
        get() = preferences.getFloat(KEY_WORLD_Z_STRONG_ACC_THRESHOLD, 2.0f)
        set(value) {
            preferences.edit()
                .putFloat(KEY_WORLD_Z_STRONG_ACC_THRESHOLD, value)
                .apply()
        }

    /**
     * The four durations are Long values stored unclamped, with defaults of 800 for the two lift
     * keys and 500 for the two drop keys.
     */
    var antiFalseLiftDuration: Long
        get() {
            return preferences.getLong(KEY_ANTI_FALSE_LIFT_DURATION, 800L)
        }
        set(value) {
            preferences.edit()
                .putLong(KEY_ANTI_FALSE_LIFT_DURATION, value)
                .apply()
        }
    var antiLiftBounceDuration: Long
        get() {
            return preferences.getLong(KEY_ANTI_LIFT_BOUNCE_DURATION, 800L)
        }
        set(value) {
            preferences.edit()
                .putLong(KEY_ANTI_LIFT_BOUNCE_DURATION, value)
                .apply()
        }
    var antiFalseDropDuration: Long
        get() {
            return preferences.getLong(KEY_ANTI_FALSE_DROP_DURATION, 500L)
        }
        set(value) {
            preferences.edit()
                .putLong(KEY_ANTI_FALSE_DROP_DURATION, value)
                .apply()
        }
    var antiDropBounceDuration: Long
        get() {
            return preferences.getLong(KEY_ANTI_DROP_BOUNCE_DURATION, 500L)
        }
        set(value) {
            preferences.edit()
                .putLong(KEY_ANTI_DROP_BOUNCE_DURATION, value)
                .apply()
        }
}
