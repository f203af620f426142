/*
 * Hands out the two stores only after initialize has run, and initialize must be called before
 * either getter.
 */
package air3.air3xctaddon.database

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/**
 * Holds the app's Preferences DataStore (file "settings") and SettingsRepository's own one (file
 * "user_settings"), made for the application context on the first initialize.
 */
object DataStoreHolder {
    private var application: Context? = null
    private var dataStore: DataStore<Preferences>? = null
    private var settingsDataStore: DataStore<Preferences>? = null

    @Synchronized
    fun initialize(context: Context) {
        val app = context.applicationContext
        // Comparing by identity means repeated calls with the same application context keep the
        // existing stores. This matters because DataStore allows only one active instance per
        // file.
        if (application !== app) {
            application = app
            dataStore = PreferenceDataStoreFactory.create { app.preferencesDataStoreFile("settings") }
            settingsDataStore = PreferenceDataStoreFactory.create { app.preferencesDataStoreFile("user_settings") }
        }
    }

    /**
     * Both getters throw IllegalStateException until initialize has set the stores.
     */
    fun getDataStore(): DataStore<Preferences> =
        dataStore ?: throw IllegalStateException("DataStoreHolder.initialize was not called")

    fun getSettingsDataStore(): DataStore<Preferences> =
        settingsDataStore ?: throw IllegalStateException("DataStoreHolder.initialize was not called")
}
