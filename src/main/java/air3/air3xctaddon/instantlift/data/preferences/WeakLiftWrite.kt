/*
 * Writes the weak-lift flag to the DataStore key that readWeakLift checks first, so a successful
 * write takes precedence over SharedPreferences.
 */
package air3.air3xctaddon.instantlift.data.preferences

import android.util.Log
import air3.air3xctaddon.database.DataStoreHolder
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

suspend fun SoundPreferences.writeWeakLift(value: Boolean) {
    try {
        DataStoreHolder.getDataStore().edit { pref ->
            pref[booleanPreferencesKey("enable_weak_lift")] = value
        }
        Log.d("SoundPreferences", "WeakLift synchronized to DataStore: $value")
    } catch (e: Exception) {
        Log.e("SoundPreferences", "Error writing WeakLift to DataStore: ${e.message}")
    }
}
