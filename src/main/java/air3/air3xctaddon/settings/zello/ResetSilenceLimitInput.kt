/*
 * Puts the silence-limit field back to the stored value, or 20 when unset, and disables it
 * whenever the text is not a number equal to that value. For example, with 30 stored, the text
 * "25" or "abc" becomes "30".
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

fun ResetSilenceLimitInput(
    silenceLimitKey: Preferences.Key<Int>,
    preferences: State<Preferences>,
    refTextState: MutableState<String>,
    isEnabled: MutableState<Boolean>
) {
    val currentDatastoreValue = preferences.value.get(silenceLimitKey) ?: 20  // Get the latest silence limit from DataStore
    val currentInputValue = refTextState.value.toIntOrNull()

    if (currentInputValue == null || currentInputValue != currentDatastoreValue) {
        refTextState.value = currentDatastoreValue.toString()
        isEnabled.value = false
    }
}
