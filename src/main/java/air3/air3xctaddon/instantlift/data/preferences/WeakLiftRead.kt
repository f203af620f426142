/*
 * Reads the weak-lift flag. A value under the DataStore key wins, and the SharedPreferences key,
 * defaulting to false, is used only when DataStore has no entry.
 */
package air3.air3xctaddon.instantlift.data.preferences

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.first

suspend fun SoundPreferences.readWeakLift(dataStore: DataStore<Preferences>): Boolean {
    // Try DataStore first
    val dataStoreValue = dataStore.data.first()[booleanPreferencesKey("enable_weak_lift")]

    // Fall back to SharedPreferences
    val sharedPrefsValue = preferences.getBoolean("weak_lift_enabled", false)

    // Log what's happening
    Log.e("SoundPreferences", "DEBUG: DataStore value=$dataStoreValue, SharedPref value=$sharedPrefsValue, using=${dataStoreValue ?: sharedPrefsValue}")

    // An explicit false in DataStore overrides true in SharedPreferences.
    return dataStoreValue ?: sharedPrefsValue
}
