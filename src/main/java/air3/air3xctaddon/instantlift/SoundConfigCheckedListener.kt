/*
 * Reacts to checkbox and switch changes on two config screens, with mode choosing the option.
 * Modes 0 to 5 handle Zello volume, lift sound, vertical-speed simulation, vario sound, dynamic
 * frequency and weak lift on SoundConfigActivity. Any other mode toggles calibrated IMU values on
 * LiftDetectionConfigActivity. Each branch writes the new state to the activity's preferences or
 * widgets, and modes 2 to 5 end by calling updateSimulation. The vario and weak-lift modes share
 * one climb-threshold rule, and vario sound gates the dynamic frequency checkbox that mode 4
 * reads.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.audio.VarioSoundType
import androidx.appcompat.app.AppCompatActivity

import android.util.Log
import android.widget.CompoundButton
import android.widget.Toast

import kotlinx.coroutines.launch

/** Checked-change listener for the sound and lift detection config screens; mode selects the option handled */
class SoundConfigCheckedListener(
    val owner: AppCompatActivity,
    val mode: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // Each branch casts owner to the activity it expects, so pairing a mode with the
                // other activity type throws ClassCastException.
                val activity = owner as SoundConfigActivity
            // Enabling is handed to setupZelloVolumeControl in the activity's coroutine scope, so
            // nothing is written here and that work finishes later. Disabling writes false at once
            // and resets the slider to 50% as it locks it.
            if (isChecked) {
                // Enable Zello volume control in a coroutine
                activity.coroutineScope.launch {
                    activity.setupZelloVolumeControl()
                }
            } else {
                activity.soundPreferences.preferences.edit().putBoolean("zello_volume_change_enabled", false).apply()

                // Reset volume slider to 50% and disable it
                activity.zelloVolumeSlider.isEnabled = false
                activity.zelloVolumeSlider.progress = 50
                activity.zelloVolumeDisplay.text = activity.getString(R.string.volume_percentage_format, 50)

                Log.d("SoundConfigActivity", "Zello Volume change disabled")
            }
            }

            1 -> {
                val activity = owner as SoundConfigActivity
            // Stores the state under lift_sound_enabled only; no simulation refresh follows.
            activity.soundPreferences.preferences.edit().putBoolean(
                "lift_sound_enabled",
                isChecked
            ).apply()
            Log.d("SoundConfigActivity", activity.getString(R.string.lift_sound_enabled, isChecked))
            }

            2 -> {
                val activity = owner as SoundConfigActivity
            // The simulation state is not saved; only the slider's enabled flag changes before the
            // preview is recomputed.
            activity.vSpeedSlider.isEnabled = isChecked
            activity.updateSimulation()
            Log.d("SoundConfigActivity", "Simulate vertical speed: $isChecked")
            }

            3 -> {
                val activity = owner as SoundConfigActivity
            // Save state
            activity.soundPreferences.preferences.edit().putBoolean("vario_sound_enabled", isChecked).apply()

            // Auto-adjust climb threshold based on Vario + WeakLift combination
            // - If both are enabled: 0.4 m/s
            // - Otherwise: 0.2 m/s
            val newThreshold = when {
                // The threshold is 0.4 m/s only when vario is being turned on and weak lift is
                // already on; turning vario off always gives 0.2.
                isChecked && activity.soundPreferences.isWeakLiftEnabled -> 0.4f
                else -> 0.2f
            }
            activity.soundPreferences.setClimbThreshold(newThreshold)

            // Update slider and display
            val newProgress = ((newThreshold - 0.1f) / 0.05f).toInt()
                .coerceIn(0, 18)
            // Progress p stands for 0.1 + 0.05·p m/s, clamped to 0..18 (0.1 to 1.0 m/s). For
            // example, 0.2 gives (0.2 − 0.1) / 0.05 = 2, and 0.4 gives 6.
            activity.climbThresholdSlider.progress = newProgress
            activity.climbThresholdDisplay.text = String.format("%.2f m/s", newThreshold)

            // Update WeakLift range label
            activity.updateWeakLiftRangeLabel()

            Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $newThreshold m/s (Vario=$isChecked, WeakLift=${activity.soundPreferences.isWeakLiftEnabled})")

            // Auto-enable/disable Dynamic Frequency based on Vario Sound state
            if (isChecked) {
                // Vario Sound enabled: update Dynamic Frequency for the current vario sound type
                val varioType = activity.soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
                activity.updateDynamicFrequency(varioType)
            } else {
                // Vario Sound disabled: save current state and disable Dynamic Frequency
                activity.savedDynamicFrequency = activity.dynamicFrequencyCheckBox.isChecked
                activity.dynamicFrequencyCheckBox.isEnabled = false
                activity.dynamicFrequencyCheckBox.isChecked = false
                activity.soundPreferences.isDynamicFrequencyEnabled = false
                Log.d("SoundConfigActivity", "Dynamic Frequency disabled because Vario Sound is disabled")
            }

            activity.updateSimulation()
            Log.d("SoundConfigActivity", activity.getString(R.string.vario_sound_enabled, isChecked))
            }

            4 -> {
                val activity = owner as SoundConfigActivity
            // Changes made while the box is disabled, such as the uncheck in mode 3, are ignored.
            // A change on an enabled box updates both the preference and savedDynamicFrequency.
            if (activity.dynamicFrequencyCheckBox.isEnabled) {
                // Only respond to user actions when checkbox is enabled
                activity.soundPreferences.isDynamicFrequencyEnabled = isChecked
                activity.savedDynamicFrequency = isChecked
                activity.updateSimulation()
                Log.d("SoundConfigActivity", activity.getString(R.string.dynamic_frequency_enabled, isChecked))
            }
            }

            5 -> {
                val activity = owner as SoundConfigActivity
            // Update preference
            activity.soundPreferences.isWeakLiftEnabled = isChecked

            // Auto-adjust climb threshold based on Vario + WeakLift combination
            // - If both are enabled: 0.4 m/s
            // - Otherwise: 0.2 m/s
            val newThreshold = when {
                // Same rule as mode 3 with the roles swapped: vario is read from the preferences
                // and weak lift comes from isChecked, so 0.4 m/s needs both on.
                activity.soundPreferences.isVarioSoundEnabled && isChecked -> 0.4f
                else -> 0.2f
            }
            activity.soundPreferences.setClimbThreshold(newThreshold)

            // Update slider and display
            val newProgress = ((newThreshold - 0.1f) / 0.05f).toInt()
                .coerceIn(0, 18)
            activity.climbThresholdSlider.progress = newProgress
            activity.climbThresholdDisplay.text = String.format("%.2f m/s", newThreshold)

            // Update WeakLift range label
            activity.updateWeakLiftRangeLabel()

            Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $newThreshold m/s (Vario=${activity.soundPreferences.isVarioSoundEnabled}, WeakLift=$isChecked)")

            activity.updateSimulation()
            Log.d("SoundConfigActivity", activity.getString(R.string.weak_lift_enabled, isChecked))
            }

            else -> {
                val activity = owner as LiftDetectionConfigActivity
            // Only the use_calibrated_values preference and a toast change here; the activity's
            // isUsingCalibratedThresholds and its view model are left as they are.
            activity.preferences.preferences.edit().putBoolean("use_calibrated_values", isChecked).apply()
            Toast.makeText(
                activity,
                activity.getString(if (isChecked) R.string.using_imu_calibrated_values_toast else R.string.using_imu_ideal_values_toast),
                Toast.LENGTH_SHORT
            ).show()
            }
        }
    }

}
