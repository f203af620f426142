/*
 * Handles clicks on the lift detection config screen. Mode 0 copies one sensitivity preset, chosen
 * by the activity's sensitivityLevel, into the preferences and the view model. It then marks the
 * thresholds as uncalibrated and refreshes the labels. Any other mode opens IMU calibration. The
 * class keeps no state of its own; everything it reads and writes lives on the activity.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import util.MathUtils
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import air3.air3xctaddon.instantlift.data.preferences.LiftTuning as SensitivityPresets

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

/** Click listener for the lift detection config screen: mode 0 applies the selected sensitivity preset, any other mode opens IMU calibration */
class LiftConfigClickListener(
    val activity: LiftDetectionConfigActivity,
    val mode: Int, // 0 = apply sensitivity preset, else open IMU calibration
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // sensitivityLevel is 1-based, so level 1 reads index 0 of every preset array, and
                // a level below 1 or past the arrays' length throws
                // ArrayIndexOutOfBoundsException. The first smoothing factor is clamped to
                // 0.005..1.0 and the second to 0.01..0.1, so a preset value of 0.2 is stored as
                // 0.2 for the first but as 0.1 for the second.
                val position = activity.sensitivityLevel - 1
            // Store the preset's smoothing factors and thresholds
            activity.preferences.preferences.edit().putFloat(
                "first_smoothing_factor", MathUtils.clamp(SensitivityPresets.liftHigh[position], 0.005f, 1.0f)
            ).apply()
            // Each smoothing factor gets its own edit() from the preferences, so the two
            // smoothing factors are committed independently rather than as one batch.
            activity.preferences.preferences.edit().putFloat(
                "second_smoothing_factor", MathUtils.clamp(SensitivityPresets.liftLow[position], 0.01f, 0.1f)
            ).apply()
            // The preference names do not match the preset array names: each field takes the array
            // written next to it. The same index is used throughout, so all values come from one
            // preset.
            activity.preferences.worldZAccThreshold = (
                SensitivityPresets.speedScale[position]
            )
            activity.preferences.worldZDecThreshold = (
                SensitivityPresets.pitchOffset[position]
            )
            activity.preferences.validAccRequirement = (
                SensitivityPresets.cycleFrequency[position]
            )
            activity.preferences.validDecRequirement = (
                SensitivityPresets.minDuration[position]
            )
            activity.preferences.worldZStrongAccThreshold = (
                SensitivityPresets.cycleMsScale[position]
            )
            activity.preferences.validStrongAccRequirement = (
                SensitivityPresets.freqHz[position]
            )
            activity.preferences.antiFalseLiftDuration = (
                SensitivityPresets.durationMs[position]
            )
            activity.preferences.antiLiftBounceDuration = (
                SensitivityPresets.windowMs[position]
            )
            activity.preferences.antiFalseDropDuration = (
                SensitivityPresets.debounceMs[position]
            )
            activity.preferences.antiDropBounceDuration = (
                SensitivityPresets.holdMs[position]
            )
            activity.preferences.minNegativeSecondVerticalSpeed = (
                SensitivityPresets.pitchLimit[position]
            )
            activity.preferences.minNegativeSecondVerticalSpeedStrongLift = (
                SensitivityPresets.rollLimit[position]
            )
            // The view model call below gets the same 13 values in a different order. Its third
            // argument is the value stored as worldZStrongAccThreshold, and its fourth and fifth
            // are those stored as validAccRequirement and validDecRequirement. Keep both lists
            // aligned with the setThresholds parameters when adding a field.
            activity.preferences.maxPositiveSecondVerticalSpeed = (
                SensitivityPresets.thresholdLow[position]
            )
            // Update ViewModel with the 13 threshold values of the preset
            activity.viewModel.setThresholds(
                SensitivityPresets.speedScale[position],
                SensitivityPresets.pitchOffset[position],
                SensitivityPresets.cycleMsScale[position],
                SensitivityPresets.cycleFrequency[position],
                SensitivityPresets.minDuration[position],
                SensitivityPresets.freqHz[position],
                SensitivityPresets.durationMs[position],
                SensitivityPresets.windowMs[position],
                SensitivityPresets.debounceMs[position],
                SensitivityPresets.holdMs[position],
                SensitivityPresets.pitchLimit[position],
                SensitivityPresets.rollLimit[position],
                SensitivityPresets.thresholdLow[position]
            )
            // A preset replaces calibrated thresholds
            activity.isUsingCalibratedThresholds = false
            // Runs after the preferences, the view model and the calibration flag are all updated,
            // so the labels reflect the new preset.
            activity.updateSensitivityLabels()
            // The toast and the log show sensitivityLevel itself, the 1-based level, not the array
            // index used above.
            Toast.makeText(
                activity,
                activity.getString(
                    R.string.applied_sensitivity_preset_toast,
                    activity.sensitivityLevel
                ),
                Toast.LENGTH_SHORT
            ).show()
            Log.d(
                "LiftDetectionConfigActivity",
                "Applied sensitivity preset: Position ${activity.sensitivityLevel}"
            )
        }

            else -> {
                // Launch IMU Calibration Activity
                val calibrationIntent = Intent(activity, IMUCalibrationActivity::class.java)
                // Only opens the calibration screen; no preference or view model value changes on
                // this path.
                activity.startActivity(calibrationIntent)
            }
        }
    }

}
