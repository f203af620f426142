/*
 * Turns slider progress into settings, with the action number choosing which slider an instance
 * serves. Each branch maps the integer progress to a float through a fixed base and step. It
 * stores the value in soundPreferences, updates the matching label, and calls updateSimulation
 * where the value affects the preview. Changes are applied only when fromUser is true, so setting
 * progress from code (as the weak-lift collector does) writes nothing back. Actions 0 to 9 treat
 * the activity as SoundConfigActivity and any other action as LiftDetectionConfigActivity, and a
 * mismatched activity throws ClassCastException.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R

import android.widget.SeekBar

/**
 * The constructor takes the general AppCompatActivity type so one class can serve sliders on both
 * screens. Each branch casts it to the type it needs.
 */
class SoundConfigSeekListener(
    private val activity: androidx.appcompat.app.AppCompatActivity,
    private val action: Int
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (action) {
            0 -> {
                // The cast runs before the fromUser check, so the wrong activity type fails even
                // on a progress change made from code.
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Progress 0 gives 0.1 s, and each step adds 0.1 s (progress=9 gives 1.0 s).
                    val value = 0.1f + (progress * 0.1f)
                    activity.soundPreferences.setFollowingAveragingInterval(value)
                    activity.followingAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, value)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.following_averaging_interval_set, value))
                }
            }
            1 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Same base and step as action 0: progress=4 gives 0.5 s.
                    val value = 0.1f + (progress * 0.1f)
                    activity.soundPreferences.setInitialAveragingInterval(value)
                    activity.initialAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, value)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.initial_averaging_interval_set, value))
                }
            }
            2 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Progress is centred on -7 m/s at 0; progress=70 gives 0.0, progress=140 gives
                    // +7.0. This only drives the simulation and is not stored.
                    activity.currentVSpeed = -7.0f + (progress / 10.0f)
                    activity.vSpeedDisplay.text = activity.getString(R.string.vspeed_format, activity.currentVSpeed)
                    // currentVSpeed is assigned before this call, so the simulation reads the new
                    // speed.
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.simulated_vspeed_set, activity.currentVSpeed))
                }
            }
            3 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // The same 0.05 step as the collector's reverse mapping; progress=6 gives 0.4 m/s.
                    val value = 0.1f + (progress * 0.05f)
                    activity.soundPreferences.setClimbThreshold(value)
                    activity.climbThresholdDisplay.text = "%.2f m/s".format(value)
                    // The weak-lift range label is refreshed after the new climb threshold is
                    // stored and before the simulation runs again.
                    activity.updateWeakLiftRangeLabel()
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.climb_threshold_set, value))
                }
            }
            4 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Negative values only: progress=0 gives -0.1 and progress=9 gives -1.0 m/s.
                    val value = -0.1f - (progress * 0.1f)
                    activity.soundPreferences.setSinkThreshold(value)
                    activity.sinkThresholdDisplay.text = "%.2f m/s".format(value)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.sink_threshold_set, value))
                }
            }
            5 -> {
                if (fromUser) {
                    val activity = this.activity as SoundConfigActivity
                    // The stored volume is capped at 0.95 (progress=100 gives 0.95), while the label
                    // still shows the raw percent.
                    val value = (progress / 100f) * 0.95f
                    activity.soundPreferences.setVolume(value)
                    // A running audio manager gets the new volume at once. Without one, only the
                    // stored value changes.
                    activity.varioService?.audioManager?.setVolume(value)
                    // The label shows progress (100%) while 0.95 is what gets stored.
                    activity.volumeDisplay.text = activity.getString(R.string.volume_percentage_format, progress)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.volume_set, value, progress))
                }
            }
            6 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Half-step intervals from 0.2 s: progress=0 gives 0.2 s and progress=4 gives
                    // 0.4 s.
                    val value = 0.2f + (progress * 0.05f)
                    activity.soundPreferences.setWeakLiftAveragingInterval(value)
                    activity.weakLiftAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, value)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.weak_lift_averaging_interval_set, value))
                }
            }
            7 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // progress=0 gives -1.0 and progress=10 gives 0.0 m/s.
                    val value = -1.0f + (progress * 0.1f)
                    // The stored low threshold is never above 0 and is not checked against the
                    // sink threshold here.
                    activity.soundPreferences.setWeakLiftLowThreshold(value)
                    activity.weakLiftLowThresholdDisplay.text = "%.1f m/s".format(value)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", "Weak Lift Low Threshold set to $value m/s")
                }
            }
            8 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Uses the same 0.95 cap as the main volume, but the value is only stored and
                    // is not passed to the audio manager.
                    val value = (progress / 100f) * 0.95f
                    activity.soundPreferences.setWeakLiftVolume(value)
                    activity.weakLiftVolumeDisplay.text = activity.getString(R.string.volume_percentage_format, progress)
                    android.util.Log.d("SoundConfigActivity", "Weak Lift Volume set to $value ($progress%)")
                }
            }
            9 -> {
                val activity = this.activity as SoundConfigActivity
                // While the enable checkbox is unchecked, moving this slider changes neither the
                // stored Zello volume nor its label.
                if (fromUser && activity.enableZelloVolumeChangeCheckBox.isChecked) {
                    // There is no 0.95 cap here: progress=100 gives 1.0.
                    val value = progress / 100f
                    activity.soundPreferences.setZelloVolume(value)
                    activity.zelloVolumeDisplay.text = activity.getString(R.string.volume_percentage_format, progress)
                    android.util.Log.d("SoundConfigActivity", "Zello Volume set to $value ($progress%)")
                }
            }
            else -> {
                if (fromUser) {
                    val activity = this.activity as LiftDetectionConfigActivity
                    // Progress starts at 0 while the level starts at 1: progress=0 gives level 1
                    // and progress=4 gives level 5.
                    activity.sensitivityLevel = progress + 1
                    activity.updateSensitivityLabels()
                }
            }
        }
    }

    /**
     * Nothing happens at touch start or end. Every change is applied step by step in
     * onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
