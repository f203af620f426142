/*
 * Exposes one boolean preference of the given DataStore as a flow and writes it back. Both sides
 * build the key from the same name, so the two names must stay identical.
 */
package air3.air3xctaddon.instantlift.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The weak-lift switch kept in the app's DataStore under "enable_weak_lift". */
class DataStoreManager(private val dataStore: DataStore<Preferences>) {
    /**
     * Reads false until the key is first written, and emits again on every change to the
     * DataStore.
     */
    val isWeakLiftEnabled: Flow<Boolean> =
        dataStore.data.map { it[booleanPreferencesKey("enable_weak_lift")] ?: false }

    suspend fun setWeakLiftEnabled(value: Boolean) {
        dataStore.edit { it[booleanPreferencesKey("enable_weak_lift")] = value }
    }
}
