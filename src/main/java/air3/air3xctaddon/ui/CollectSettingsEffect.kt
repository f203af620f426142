/*
 * Suspends until cancelled, collecting the settings data store and copying four boolean
 * preferences into the given Compose states on each emission, so the UI recomposes whenever one of
 * these settings changes.
 */
package air3.air3xctaddon.ui

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

suspend fun CollectSettingsEffect(
    settingsDataStore: DataStore<Preferences>,
    isOrientationLocked: MutableState<Boolean>,
    hideMap: MutableState<Boolean>,
    hideSharpyMode: MutableState<Boolean>,
    showTeleSharpySingle: MutableState<Boolean>
) {
    settingsDataStore.data
        .collect { preferences ->
            isOrientationLocked.value = preferences[PreferencesKeys.LOCK_ORIENTATION] ?: false
            hideMap.value = preferences[PreferencesKeys.HIDE_MAP] ?: false
            hideSharpyMode.value = preferences[PreferencesKeys.HIDE_SHARPY_MODE] ?: false
            showTeleSharpySingle.value = preferences[PreferencesKeys.SHOW_TELESHARPY_SINGLE] ?: false
        }
}
