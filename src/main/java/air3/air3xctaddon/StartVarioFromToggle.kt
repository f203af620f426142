package air3.air3xctaddon

import air3.air3xctaddon.instantlift.VarioService.VarioService

import android.util.Log
import android.widget.Toast

import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlinx.coroutines.flow.first

/**
 * Starts vario detection from the Instant Lift and Vario Sound toggle.
 * Only starts if "Enable Instant Lift and Vario Sound" setting is enabled.
 */
internal suspend fun startVarioFromToggle(
    dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>,
    context: android.content.Context,
    varioService: VarioService
) {
    // Check if instant lift and vario sound setting is enabled
    val instantLiftEnabled = dataStore.data.first()[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
    
    // A missing preference counts as disabled, so vario detection is never started until the
    // setting is explicitly turned on.
    if (!instantLiftEnabled) {
        Log.d("ControlButtons", "Cannot start vario - Instant Lift and Vario Sound is disabled in settings")
        // The Toast is shown on the calling thread, so callers must invoke this from a thread with
        // a Looper, usually the main thread.
        Toast.makeText(
            context,
            context.resources.getText(R.string.instant_lift_must_be_enabled),
            Toast.LENGTH_LONG
        ).show()
        return
    }
    
    // A false result is only logged here; the user gets no toast for it.
    val started = varioService.startVarioDetection()
    
    if (started) {
        Log.d("ControlButtons", "Successfully started vario detection (via toggle)")
    } else {
        Log.e("ControlButtons", "Failed to start vario detection (via toggle) - service returned false")
    }
}
