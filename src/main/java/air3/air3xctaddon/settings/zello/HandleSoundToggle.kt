/*
 * Handles a change of the Play Sounds switch. When both gates are open, it saves the switch value
 * in the background, copies it into the Zello toggle state and closes the gate, so each change is
 * acted on once.
 */
package air3.air3xctaddon.settings.zello

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun handleSoundToggle(
    scope: CoroutineScope,
    isPlaySoundsAllowed: MutableState<Boolean>,
    fieldChangeEnabled: MutableState<Boolean>,
    isPlaySoundEnabled: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    PLAY_SOUND : Preferences.Key<Boolean>,
    ZELLO_TOGGLE_SOUND_FLAG : Preferences.Key<Boolean>,
    isPlaySoundEnabledZelloToggle : MutableState<Boolean>
) {
    // Both flags must be true. isPlaySoundsAllowed is cleared below, so the caller must set it
    // true again before the next change is handled.
    if (isPlaySoundsAllowed.value && fieldChangeEnabled.value) {
        Log.d("ZelloConfigurationScreen", "User changed Play Sounds to: " + isPlaySoundEnabled.value)
        // This returns at once. The save reads isPlaySoundEnabled when the coroutine runs, not
        // when it is launched.
        scope.launch(Dispatchers.IO) {
            saveSoundPreference(
                dataStore,
                PLAY_SOUND,
                ZELLO_TOGGLE_SOUND_FLAG,
                isPlaySoundEnabled
            )
        }
        // Leaves the Zello toggle state equal to isPlaySoundEnabled: false gives false, true gives
        // true.
        if(!isPlaySoundEnabled.value) {
            isPlaySoundEnabledZelloToggle.value = false
        } else {
            isPlaySoundEnabledZelloToggle.value = true
        }
        isPlaySoundsAllowed.value = false
    }
}
