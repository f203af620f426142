/*
 * Stores the Timeout switch in one DataStore edit. The timeout key and its flag key are both set
 * to the switch value.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

internal suspend fun saveTimeoutPreference(
    dataStore: DataStore<Preferences>,
    ZELLO_TIMEOUT: Preferences.Key<Boolean>,
    ZELLO_TIMEOUT_FLAG : Preferences.Key<Boolean>,
    isTimeoutEnabled: MutableState<Boolean>
) {
    dataStore.edit { tts ->
        tts[ZELLO_TIMEOUT] = isTimeoutEnabled.value
        // The branch writes exactly the switch value, so after the edit both keys match: false
        // gives false in each.
        if(!isTimeoutEnabled.value) {
            tts[ZELLO_TIMEOUT_FLAG] = false
        } else {
            tts[ZELLO_TIMEOUT_FLAG] = true
        }
    }
}
