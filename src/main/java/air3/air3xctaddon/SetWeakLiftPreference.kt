/*
 * Writes the given flag into a mutable preferences set under the boolean key enable_weak_lift,
 * overwriting any earlier value.
 */
package air3.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

class SetWeakLiftPreference(
    private val preferences: MutablePreferences,
    private val enabled: Boolean
) {
    fun run() {
        preferences.set(booleanPreferencesKey("enable_weak_lift"), enabled)
    }
}
