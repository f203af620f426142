/*
 * Shows the weak lift resolution picked on a seek bar in centimetres and saves it to preferences
 * when the user changes it.
 */
package air3.air3xctaddon.instantlift

import android.util.Log
import android.widget.SeekBar
import android.widget.TextView

class WeakLiftResolutionListener(
    private val valueText: TextView,
    private val activity: SoundConfigActivity
) : SeekBar.OnSeekBarChangeListener {
    
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Each seek bar step is 5 cm, starting at 10 cm
        val cm = progress * 5 + 10
        valueText.text = "$cm cm"
        
        // Only user drags are saved; setting the progress from code updates the label alone.
        if (fromUser) {
            // The saved value is clamped to 5..100 but the label is not: progress 18 saves 100,
            // while progress 20 shows 110 cm and still saves 100.
            activity.soundPreferences.preferences.edit().putInt("weak_lift_resolution_cm", cm.coerceIn(5, 100)).apply()
            Log.d("SoundConfigActivity", "Weak Lift Resolution updated to: $cm cm")
        }
    }
    
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
