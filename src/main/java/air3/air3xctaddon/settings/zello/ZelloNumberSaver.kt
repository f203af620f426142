/*
 * Waits 500 ms, then stores the text as an Int under the given DataStore key.
 */
package air3.air3xctaddon.settings.zello

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.delay

internal suspend fun saveNumberPreference(
    inputText: String,
    dataStore: DataStore<Preferences>,
    key: Preferences.Key<Int>
) {
    delay(500)
    // Text that is not a whole number, such as "12s", gives null, so nothing is written.
    inputText.toIntOrNull()?.let { seconds ->
        dataStore.edit { preferences ->
            preferences[key] = seconds
        }
    }
}
