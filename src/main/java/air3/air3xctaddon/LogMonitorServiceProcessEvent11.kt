/*
 * Stores the enabled flag under the given Boolean key in a mutable DataStore preferences object.
 */
package air3.air3xctaddon

import androidx.datastore.preferences.core.Preferences

fun saveEnabledPreference(prefs: androidx.datastore.preferences.core.MutablePreferences, key: Preferences.Key<Boolean>, enabled: Boolean) {
                            prefs[key] = enabled
                        }
