package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import air3.air3xctaddon.instantlift.data.preferences.LiftTuning
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Configuration activity for lift detection threshold parameters.
 * Allows users to adjust instant lift detection sensitivity and calibrate IMU sensors.
 */
class LiftDetectionConfigActivity : AppCompatActivity() {

    lateinit var preferences: InstantPreferences
    lateinit var sensitivitySlider: SeekBar
    lateinit var sensitivityDisplay: TextView
    lateinit var sensitivityTitle: TextView
    lateinit var applySensitivityButton: Button
    lateinit var imuCalibrationSwitch: Switch
    lateinit var imuCalibrationButton: Button
    lateinit var viewModel: IMUCalibrationViewModel

    /**
     * True when the stored thresholds match none of the five presets; this chooses which title
     * string is shown.
     */
    var customized = false
    /**
     * Level runs 1..5 and the slider progress is always level - 1.
     */
    var sensitivityLevel = 3 // Default: Medium (level 3)

    /** Whether the calibrated thresholds are in use: the "use calibrated values" switch. */
    var isUsingCalibratedThresholds: Boolean
        get() = imuCalibrationSwitch.isChecked
        set(value) { imuCalibrationSwitch.isChecked = value }

    /**
     * Initializes the Activity and UI controls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_lift_detection_config)

        // Enable back button on Toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Set Activity title
        supportActionBar?.title = getString(R.string.lift_detection_config_title)

        // Initialize IMU ViewModel
        viewModel = ViewModelProvider(this)[IMUCalibrationViewModel::class.java]

        // Initialize preferences
        preferences = InstantPreferences(this)

        // Initialize UI controls
        sensitivitySlider = requireViewById(R.id.sensitivitySlider)
        sensitivityDisplay = requireViewById(R.id.sensitivityDisplay)
        sensitivityTitle = requireViewById(R.id.sensitivityTitle)
        applySensitivityButton = requireViewById(R.id.applySensitivityButton)
        imuCalibrationSwitch = requireViewById(R.id.imuCalibrationSwitch)
        imuCalibrationButton = requireViewById(R.id.imuCalibrationButton)

        // Five sensitivity levels (progress 0-4)
        sensitivitySlider.max = 4

        // Set up event listeners
        setupEventListeners()

        // Load existing configuration
        loadExistingConfiguration()

        // Observe ViewModel results
        observeViewModelResults()
    }

    /**
     * Sets up event listeners for UI controls.
     */
    private fun setupEventListeners() {
        // Sensitivity slider change listener
        sensitivitySlider.setOnSeekBarChangeListener(SoundConfigSeekListener(this, 10))

        // Apply button click handler
        applySensitivityButton.setOnClickListener(LiftConfigClickListener(this, 0))

        // IMU Calibration switch toggle
        imuCalibrationSwitch.setOnCheckedChangeListener(SoundConfigCheckedListener(this, 6))

        // IMU Calibration button click handler
        imuCalibrationButton.setOnClickListener(LiftConfigClickListener(this, 1))
    }

    /**
     * Observes ViewModel results and persists threshold updates to preferences.
     */
    private fun observeViewModelResults() {
        // Threshold results are tied to this activity's lifecycle, so updates arriving after
        // destroy are not delivered here.
        viewModel.thresholdsResult.observe(this, FunctionObserverAdapter(ConfigUpdateListener(this,0), 0))
    }

    /**
     * Loads existing configuration from preferences and updates UI.
     */
    private fun loadExistingConfiguration() {
        // This must run after the slider max is set to 4, so that progress 0..4 is accepted.
        syncSensitivityFromPreferences()
    }

    /**
     * Infer sensitivity level from preferences and update UI.
     */
    fun syncSensitivityFromPreferences() {
        // Check if current values match any preset (within tolerance)
        var isMatchingPreset = false
        // Progress 0..4 maps to stored level 1..5, so a match at index `level` is reported as
        // `level + 1`, and the first matching preset wins.
        for (level in 0..4) {
            // A failure while comparing one preset is logged and the loop goes on to the next
            // level, so one bad read cannot stop detection of the others.
            try {
                val firstSmoothingFactor = preferences.firstSmoothingFactor
                val secondSmoothingFactor = preferences.secondSmoothingFactor
                val worldZAccThreshold = preferences.worldZAccThreshold
                val worldZDecThreshold = preferences.worldZDecThreshold
                val validAccRequirement = preferences.validAccRequirement
                val validDecRequirement = preferences.validDecRequirement
                val worldZStrongAccThreshold = preferences.worldZStrongAccThreshold
                val validStrongAccRequirement = preferences.validStrongAccRequirement
                val antiFalseLiftDuration = preferences.antiFalseLiftDuration
                val antiLiftBounceDuration = preferences.antiLiftBounceDuration
                val antiFalseDropDuration = preferences.antiFalseDropDuration
                val antiDropBounceDuration = preferences.antiDropBounceDuration
                val minNegativeSecondVerticalSpeed = preferences.minNegativeSecondVerticalSpeed
                val minNegativeSecondVerticalSpeedStrongLift = preferences.minNegativeSecondVerticalSpeedStrongLift
                val maxPositiveSecondVerticalSpeed = preferences.maxPositiveSecondVerticalSpeed
                // Float settings match within 0.005 and integer settings must be exactly equal; a
                // single difference in any of the fifteen fields makes the level not match.
                val matches = Math.abs(firstSmoothingFactor - LiftTuning.liftHigh[level]) < 0.005f &&
                    Math.abs(secondSmoothingFactor - LiftTuning.liftLow[level]) < 0.005f &&
                    Math.abs(worldZAccThreshold - LiftTuning.speedScale[level]) < 0.005f &&
                    Math.abs(worldZDecThreshold - LiftTuning.pitchOffset[level]) < 0.005f &&
                    validAccRequirement == LiftTuning.cycleFrequency[level] &&
                    validDecRequirement == LiftTuning.minDuration[level] &&
                    Math.abs(worldZStrongAccThreshold - LiftTuning.cycleMsScale[level]) < 0.005f &&
                    validStrongAccRequirement == LiftTuning.freqHz[level] &&
                    antiFalseLiftDuration == LiftTuning.durationMs[level] &&
                    antiLiftBounceDuration == LiftTuning.windowMs[level] &&
                    antiFalseDropDuration == LiftTuning.debounceMs[level] &&
                    antiDropBounceDuration == LiftTuning.holdMs[level] &&
                    Math.abs(minNegativeSecondVerticalSpeed - LiftTuning.pitchLimit[level]) < 0.005f &&
                    Math.abs(minNegativeSecondVerticalSpeedStrongLift - LiftTuning.rollLimit[level]) < 0.005f &&
                    Math.abs(maxPositiveSecondVerticalSpeed - LiftTuning.thresholdLow[level]) < 0.005f

                if (matches) {
                    // For example, a match at index 2 gives level 3, which puts the slider at
                    // progress 2 and selects the third label.
                    sensitivityLevel = level + 1
                    isMatchingPreset = true
                    Log.d("LiftDetectionConfig", "Values match preset position: ${level + 1}")
                    break
                }
            } catch (e: Exception) {
                Log.e("LiftDetectionConfig", "Error checking position match", e)
            }
        }

        // When no preset matches, the slider still needs a valid position, so level 3 is shown and
        // the title switches to the customized variant.
        if (!isMatchingPreset) {
            // Values don't match any preset - mark as customized
            customized = true
            sensitivityLevel = 3 // Default to Medium
            Log.d("LiftDetectionConfig", "Values don't match any preset - marking as customized")
        } else {
            customized = false
        }

        // Update UI
        sensitivitySlider.progress = sensitivityLevel - 1

        updateSensitivityLabels()

        // Update switch state based on calibration availability and current preference
        imuCalibrationSwitch.isEnabled = preferences.isCalibrated
        // The switch can only be checked when calibration data exists, so a stored use-calibrated
        // flag is ignored until `isCalibrated` is true.
        imuCalibrationSwitch.isChecked = preferences.isCalibrated && preferences.isUseCalibratedValues
    }

    /**
     * Updates sensitivity labels and display text.
     */
    fun updateSensitivityLabels() {
        val labels = arrayOf(
            R.string.sensitivity_label_most_sensitive,
            R.string.sensitivity_label_more_sensitive,
            R.string.sensitivity_label_balanced,
            R.string.sensitivity_label_more_conservative,
            R.string.sensitivity_label_most_conservative
        )

        // Update sensitivity display
        sensitivityDisplay.text = getString(
            R.string.sensitivity_display_format,
            sensitivityLevel,
            getString(labels[sensitivityLevel - 1])
        )

        // Update sensitivity title based on customized state
        sensitivityTitle.text = getString(
            if (customized) {
                R.string.detection_sensitivity_customized_title
            } else {
                R.string.detection_sensitivity_title
            }
        )
    }

    /**
     * Handles options menu item selections.
     * 
     * Currently handles the home/up button to finish the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            // Any other menu item goes to the default handling.
            super.onOptionsItemSelected(item)
        }
    }
}
