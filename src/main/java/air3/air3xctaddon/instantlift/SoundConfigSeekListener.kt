package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R

import android.widget.SeekBar

/**
 * Each action code maps raw SeekBar progress to one setting; only changes made by the user are
 * saved, so setting progress from code writes nothing.
 */
class SoundConfigSeekListener(
    private val activity: androidx.appcompat.app.AppCompatActivity,
    private val action: Int
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, p1: Int, fromUser: Boolean) {
        when (action) {
            0 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Progress 0 gives 0.1 s, and each step adds 0.1 s (p1=9 gives 1.0 s).
                    val progress = 0.1f + (p1 * 0.1f)
                    activity.soundPreferences.setFollowingAveragingInterval(progress)
                    activity.followingAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, progress)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.following_averaging_interval_set, progress))
                }
            }
            1 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    val progress = 0.1f + (p1 * 0.1f)
                    activity.soundPreferences.setInitialAveragingInterval(progress)
                    activity.initialAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, progress)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.initial_averaging_interval_set, progress))
                }
            }
            2 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Progress is centred on -7 m/s at 0; p1=70 gives 0.0, p1=140 gives +7.0. This
                    // only drives the simulation and is not stored.
                    activity.currentVSpeed = -7.0f + (p1 / 10.0f)
                    activity.vSpeedDisplay.text = activity.getString(R.string.vspeed_format, activity.currentVSpeed)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.simulated_vspeed_set, activity.currentVSpeed))
                }
            }
            3 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // The same 0.05 step as the collector's reverse mapping; p1=6 gives 0.4 m/s.
                    val progress = 0.1f + (p1 * 0.05f)
                    activity.soundPreferences.setClimbThreshold(progress)
                    activity.climbThresholdDisplay.text = "%.2f m/s".format(progress)
                    activity.updateWeakLiftRangeLabel()
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.climb_threshold_set, progress))
                }
            }
            4 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // Negative values only: p1=0 gives -0.1 and p1=9 gives -1.0 m/s.
                    val progress = -0.1f - (p1 * 0.1f)
                    activity.soundPreferences.setSinkThreshold(progress)
                    activity.sinkThresholdDisplay.text = "%.2f m/s".format(progress)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.sink_threshold_set, progress))
                }
            }
            5 -> {
                if (fromUser) {
                    val activity = this.activity as SoundConfigActivity
                    // The stored volume is capped at 0.95 (p1=100 gives 0.95), while the label
                    // still shows the raw percent.
                    val progress = (p1 / 100f) * 0.95f
                    activity.soundPreferences.setVolume(progress)
                    activity.varioService?.audioManager?.setVolume(progress)
                    activity.volumeDisplay.text = activity.getString(R.string.volume_percentage_format, p1)
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.volume_set, progress, p1))
                }
            }
            6 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    val progress = 0.2f + (p1 * 0.05f)
                    activity.soundPreferences.setWeakLiftAveragingInterval(progress)
                    activity.weakLiftAveragingIntervalDisplay.text = activity.getString(R.string.interval_format, progress)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", activity.getString(R.string.weak_lift_averaging_interval_set, progress))
                }
            }
            7 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    // p1=0 gives -1.0 and p1=10 gives 0.0 m/s.
                    val progress = -1.0f + (p1 * 0.1f)
                    activity.soundPreferences.setWeakLiftLowThreshold(progress)
                    activity.weakLiftLowThresholdDisplay.text = "%.1f m/s".format(progress)
                    activity.updateSimulation()
                    android.util.Log.d("SoundConfigActivity", "Weak Lift Low Threshold set to $progress m/s")
                }
            }
            8 -> {
                val activity = this.activity as SoundConfigActivity
                if (fromUser) {
                    val progress = (p1 / 100f) * 0.95f
                    activity.soundPreferences.setWeakLiftVolume(progress)
                    activity.weakLiftVolumeDisplay.text = activity.getString(R.string.volume_percentage_format, p1)
                    android.util.Log.d("SoundConfigActivity", "Weak Lift Volume set to $progress ($p1%)")
                }
            }
            9 -> {
                val activity = this.activity as SoundConfigActivity
                // Slider moves are ignored unless the Zello volume option is checked; here the
                // full 0..1 range is used, without the 0.95 cap.
                if (fromUser && activity.enableZelloVolumeChangeCheckBox.isChecked) {
                    val progress = p1 / 100f
                    activity.soundPreferences.setZelloVolume(progress)
                    activity.zelloVolumeDisplay.text = activity.getString(R.string.volume_percentage_format, p1)
                    android.util.Log.d("SoundConfigActivity", "Zello Volume set to $progress ($p1%)")
                }
            }
            else -> {
                if (fromUser) {
                    // The fallback action is for a different activity; the cast throws if the
                    // listener is attached to SoundConfigActivity with an unknown code.
                    val activity = this.activity as LiftDetectionConfigActivity
                    // Sensitivity is 1-based, so progress 0 gives level 1.
                    activity.sensitivityLevel = p1 + 1
                    activity.updateSensitivityLabels()
                }
            }
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {}

    override fun onStopTrackingTouch(p0: SeekBar?) {}
}
