/*
 * Writes a toggle's current value into preferences that are being edited, under valueKey and
 * invertedKey alike.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun writeToggleFlags(
    preferences: MutablePreferences,
    valueKey: Preferences.Key<Boolean>,
    invertedKey: Preferences.Key<Boolean>,
    state: MutableState<Boolean>
) {
    preferences[valueKey] = state.value
    val isEnabled = state.value
    // Both branches store state.value, so the two keys always hold the same boolean.
    if (!isEnabled) {
        preferences[invertedKey] = false
    } else {
        preferences[invertedKey] = true
    }
}
