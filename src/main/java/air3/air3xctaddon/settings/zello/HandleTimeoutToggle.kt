/*
 * Handles a change of the Timeout switch. It persists the value off the main thread, copies it
 * into the Zello timeout toggle state and clears the gate, so the same change is not processed
 * twice.
 */
package air3.air3xctaddon.settings.zello

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun handleTimeoutToggle(
    scope: CoroutineScope,
    isTimeoutAllowed: MutableState<Boolean>,
    fieldChangeEnabled: MutableState<Boolean>,
    isTimeoutEnabled: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    ZELLO_TIMEOUT : Preferences.Key<Boolean>,
    ZELLO_TIMEOUT_FLAG : Preferences.Key<Boolean>,
    isTimeoutEnabledZelloToggle : MutableState<Boolean>
) {
    // Nothing happens unless both flags are true. isTimeoutAllowed is reset to false at the end,
    // making this a one-shot gate.
    if (isTimeoutAllowed.value && fieldChangeEnabled.value) {
        Log.d("ZelloConfigurationScreen", "User changed Timeout to: " + isTimeoutEnabled.value)
        // The save runs on the IO dispatcher and reads isTimeoutEnabled only when it executes.
        scope.launch(Dispatchers.IO) {
            saveTimeoutPreference(
                dataStore,
                ZELLO_TIMEOUT,
                ZELLO_TIMEOUT_FLAG,
                isTimeoutEnabled
            )
        }
        if(!isTimeoutEnabled.value) {
            isTimeoutEnabledZelloToggle.value = false
        } else {
            isTimeoutEnabledZelloToggle.value = true
        }
        isTimeoutAllowed.value = false
    }
}
