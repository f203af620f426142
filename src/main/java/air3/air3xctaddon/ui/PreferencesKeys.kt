package air3.air3xctaddon.ui

import androidx.datastore.preferences.core.booleanPreferencesKey

/** The display switches that CollectSettingsEffect reads from the settings DataStore. */
object PreferencesKeys {
    /**
     * These strings are the stored DataStore keys. Renaming one reads back as unset, and a saved
     * switch is lost.
     */
    val LOCK_ORIENTATION = booleanPreferencesKey("lock_orientation")
    val HIDE_MAP = booleanPreferencesKey("hide_map")
    val HIDE_SHARPY_MODE = booleanPreferencesKey("hide_sharpy_mode")
    val SHOW_TELESHARPY_SINGLE = booleanPreferencesKey("show_telesharpy_single")
}
