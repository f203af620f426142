/*
 * Handles the button taps on the sound settings screen, where the action number given at
 * construction picks what a tap does: play a test beep, reset the config table to defaults, open a
 * file picker, or show and hide the table. Every branch works on state held by SoundConfigActivity
 * (its preferences, adapter, service and views), so those must be set up before the first tap.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.audio.VarioSoundType

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

class SoundConfigClickListener(
    private val activity: SoundConfigActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any action other than 0, 1 or 2 falls through to the show/hide branch.
        when (action) {
            0 -> {
                // Test Sound
                val soundType = activity.soundPreferences.varioSoundType ?: air3.air3xctaddon.instantlift.audio.VarioSoundType.CLASSIC
                Toast.makeText(
                    activity,
                    activity.getString(R.string.testing_sound, soundType.getLocalizedName(activity)),
                    Toast.LENGTH_SHORT
                ).show()
                // If the service or its audio manager is null, the toast above still appears but
                // nothing plays.
                activity.varioService?.audioManager?.playTestBeep()
                android.util.Log.d("SoundConfigActivity", activity.getString(R.string.playing_test_sound, soundType.getLocalizedName(activity)))
            }
            1 -> {
                // Reset Table
                activity.soundPreferences.resetConfigTable()
                // Preferences are reset first, so the configTable read here already holds the
                // defaults. The simulation then runs again on them.
                activity.soundConfigAdapter.submitConfigs(activity.soundPreferences.configTable)
                activity.updateSimulation()
                Toast.makeText(
                    activity,
                    activity.getString(R.string.sound_config_reset_to_default),
                    Toast.LENGTH_SHORT
                ).show()
                android.util.Log.d("SoundConfigActivity", "Reset sound config table to default for ${activity.soundPreferences.varioSoundType?.getLocalizedName(activity)}")
            }
            2 -> {
                // Load Table File
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                // The picked file comes back through the activity's result callback under this
                // code, so whatever reads it there must check the same number.
                activity.startActivityForResult(intent, 1001) // request code for the file picker
                android.util.Log.d("SoundConfigActivity", activity.getString(R.string.launched_file_picker))
            }
            else -> {
                // Toggle Table Visibility
                if (activity.soundConfigRecyclerView.visibility == View.GONE) {
                    // Only GONE counts as hidden. VISIBLE or INVISIBLE both go to the else branch,
                    // which sets GONE.
                    activity.soundConfigRecyclerView.visibility = View.VISIBLE
                    activity.toggleTableButton.text = activity.getString(R.string.hide_table)
                    android.util.Log.d("SoundConfigActivity", "Sound config table shown")
                } else {
                    activity.soundConfigRecyclerView.visibility = View.GONE
                    activity.toggleTableButton.text = activity.getString(R.string.unhide_table)
                    android.util.Log.d("SoundConfigActivity", "Sound config table hidden")
                }
            }
        }
    }
}
