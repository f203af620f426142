/*
 * Writes the Play Sounds switch value into two boolean keys in a single DataStore edit, so the
 * sound setting and the Zello toggle flag are stored together.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

internal suspend fun saveSoundPreference(
    dataStore: DataStore<Preferences>,
    PLAY_SOUND: Preferences.Key<Boolean>,
    ZELLO_TOGGLE_SOUND_FLAG: Preferences.Key<Boolean>,
    isPlaySoundEnabled: MutableState<Boolean>
) {
    // Both keys get the same value, read when the edit block runs.
    dataStore.edit { toggleSoundOn ->
        toggleSoundOn[PLAY_SOUND] = isPlaySoundEnabled.value
        toggleSoundOn[ZELLO_TOGGLE_SOUND_FLAG] = isPlaySoundEnabled.value
    }
}
