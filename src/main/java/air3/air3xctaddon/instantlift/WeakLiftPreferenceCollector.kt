/*
 * Keeps the sound screen in step with the DataStore "enable_weak_lift" flag, which counts as false
 * when the key is missing. It acts only when the stored flag differs from the checkbox. It then
 * sets the checkbox and preference, picks the climb threshold, moves its slider and label, and
 * refreshes the weak-lift range and simulation.
 */
package air3.air3xctaddon.instantlift

class WeakLiftPreferenceCollector(
    private val activity: SoundConfigActivity
) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(preferences: androidx.datastore.preferences.core.Preferences) {
        val newWeakLift = preferences[androidx.datastore.preferences.core.booleanPreferencesKey("enable_weak_lift")]
            ?: false

        if (activity.enableWeakLiftCheckBox.isChecked != newWeakLift) {
            android.util.Log.d("SoundConfigActivity", "WeakLift changed from DataStore: $newWeakLift")
            // The listener is detached so setting isChecked from code does not run the user-tap
            // handler. setupWeakLiftCheckBox is called at the end of this block.
            activity.enableWeakLiftCheckBox.setOnCheckedChangeListener(null)
            activity.enableWeakLiftCheckBox.isChecked = newWeakLift
            activity.soundPreferences.isWeakLiftEnabled = newWeakLift
            val climbThreshold = if (activity.soundPreferences.isVarioSoundEnabled && newWeakLift) {
                0.4f // Vario sound and Weak Lift both enabled
            } else {
                0.2f // otherwise
            }
            activity.soundPreferences.setClimbThreshold(climbThreshold)
            // Reverses the slider's 0.1 + progress×0.05 mapping: 0.4 gives progress 6 and 0.2
            // gives 2. The clamp to 0..18 keeps the value within 0.1–1.0 m/s.
            val sliderProgress = ((climbThreshold - 0.1f) / 0.05f).toInt().coerceIn(0, 18)
            // Setting progress from code reports fromUser=false, so the seek listener does not
            // store the threshold a second time.
            activity.climbThresholdSlider.progress = sliderProgress
            activity.climbThresholdDisplay.text = "%.2f m/s".format(climbThreshold)
            activity.updateWeakLiftRangeLabel()
            activity.updateSimulation()
            activity.setupWeakLiftCheckBox()
            android.util.Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $climbThreshold m/s (Vario=${activity.soundPreferences.isVarioSoundEnabled}, WeakLift=$newWeakLift)")
        }
    }
}
