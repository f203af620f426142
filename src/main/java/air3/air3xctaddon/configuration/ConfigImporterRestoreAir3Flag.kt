/*
 * Wipes every DataStore preference except is_air3_device, which keeps its stored value, or the
 * given default when unset.
 */
package air3.air3xctaddon.configuration

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal fun MutablePreferences.restoreAir3Flag(defaultIsAir3: Boolean) {
    val currentIsAir3 = this[booleanPreferencesKey("is_air3_device")] ?: defaultIsAir3
    // The flag must be read before clear(), or its stored value would be lost.
    clear()
    this[booleanPreferencesKey("is_air3_device")] = currentIsAir3
    Log.d("ConfigImporter", "Cleared existing DataStore preferences and restored is_air3_device: $currentIsAir3")
}
