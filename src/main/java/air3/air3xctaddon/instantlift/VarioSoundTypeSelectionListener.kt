/*
 * Applies a new sound type chosen in the spinner. The position indexes types, so the array must
 * follow the spinner's item order. Spinners also report a selection when first laid out, and the
 * equality check keeps that from resetting anything. A real change stores the type, updates the
 * description, frequency display and live audio, and replaces the config table with the new type's
 * defaults.
 */
package air3.air3xctaddon.instantlift

import android.view.View
import android.widget.AdapterView

class VarioSoundTypeSelectionListener(
    private val types: Array<air3.air3xctaddon.instantlift.audio.VarioSoundType>,
    private val activity: SoundConfigActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position outside the array throws here.
        val soundType = types[position]
        if (activity.soundPreferences.varioSoundType != soundType) {
            activity.soundPreferences.varioSoundType = soundType
            activity.soundTypeDescription.text = activity.getString(soundType.descriptionResId)
            activity.updateDynamicFrequency(soundType)
            activity.varioService?.audioManager?.setSoundType(soundType)
            // Switching type throws away any edited table, and the adapter is then given the fresh
            // table.
            activity.soundPreferences.resetConfigTable()
            activity.soundConfigAdapter.submitConfigs(activity.soundPreferences.configTable)
            android.util.Log.d("SoundConfigActivity", "Sound type changed to ${soundType.getLocalizedName(activity)}, loaded default config table with ${activity.soundPreferences.configTable.size} entries")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
