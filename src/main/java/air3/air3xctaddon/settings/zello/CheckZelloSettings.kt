package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.R
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * Updates the Zello toggle states after Zello has been enabled and checks whether the
 * user should be prompted to adjust Zello volumes.
 *
 * **Behavior:**
 * - Sets all in-memory toggle states to `true`.
 * - Reads the stored preferences; if the instant Lift/Vario sound preference is `true`,
 *   checks a flag in SharedPreferences; if not set, shows a toast prompting the user
 *   to adjust volume levels.
 *
 * @param store Jetpack DataStore instance for persisted preferences.
 * @param context Android context for accessing SharedPreferences.
 * @param enableState Mutable state for the enable toggle.
 * @param soundState Mutable state for the instant Lift/Vario sound toggle.
 * @param volumeState Mutable state for the volume change toggle.
 * @param batteryState Mutable state for a battery-related preference.
 * @param optimizationState Mutable state for a battery optimization preference.
 * @param toastState Mutable state holding the current toast to display.
 * @param toastVisible Mutable state controlling whether the toast is visible.
 */
suspend fun checkZelloSettings(
    store: DataStore<Preferences>,
    context: Context,
    enableState: MutableState<Boolean>,
    soundState: MutableState<Boolean>,
    volumeState: MutableState<Boolean>,
    batteryState: MutableState<Boolean>,
    optimizationState: MutableState<Boolean>,
    toastState: MutableState<ZelloComponentBase?>,
    toastVisible: MutableState<Boolean>,
) {
    // In-memory toggles are forced to true before reading storage, so the UI reflects the enabled
    // state even though nothing here persists them.
    enableState.value = true
    soundState.value = true
    volumeState.value = true
    batteryState.value = true
    optimizationState.value = true

    // Takes a single snapshot of the stored preferences; later changes are not observed by this
    // call.
    val prefs = store.data.first()
    // The key is built from a literal name, so it must match the name used where the sound
    // preference is written; a missing value counts as off.
    if (prefs[booleanPreferencesKey("enable_instant_lift_vario_sound")] == true) {
        // The volume flag lives in a separate SharedPreferences file and defaults to false, so a
        // first run shows the prompt.
        val isVolumeChanged = context.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE)
            .getBoolean("zello_volume_change_enabled", false)
        if (!isVolumeChanged) {
            val toastText = context.getString(R.string.zello_volume_change_prompt)
            // The volume prompt uses its own dialog type, which the timeout effect dismisses after
            // its 10-second fallback.
            toastState.value = ZelloVolumeChangeDialog(toastText)
            toastVisible.setEnabledFlag(true)
        }
    }
}
