package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.RowConfig.EventDao
import air3.air3xctaddon.database.DataStoreHolder
import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * DataStore keys for vario sound triggers and their events, and the routine that creates or clears
 * those events.
 */
object VarioSoundConfigHelper {

    val takeoffVarioTriggerKey = booleanPreferencesKey("enable_takeoff_vario_trigger")
    val landingVarioTriggerKey = booleanPreferencesKey("enable_landing_vario_trigger")
    val takeoffVarioEventKey = stringPreferencesKey("takeoff_vario_event")
    val landingVarioEventKey = stringPreferencesKey("landing_vario_event")

    val toggleVarioTriggerKey = booleanPreferencesKey("enable_toggle_vario_trigger")
    val toggleVarioEventKey = stringPreferencesKey("toggle_vario_event")

    private val weakliftVarioEventKey = stringPreferencesKey("weaklift_vario_event")
    val toggleWeakliftTriggerKey = booleanPreferencesKey("enable_toggle_weaklift_trigger")
    val toggleWeakliftEventKey = stringPreferencesKey("toggle_weaklift_event")

    /**
     * Runs on the IO dispatcher. Only IOException is caught and logged; other exceptions propagate
     * to the caller.
     */
    suspend fun setVarioSoundEnabled(
        context: Context,
        enabled: Boolean,
        eventDao: EventDao,
        mainActivityViewModel: MainViewModel?,
    ) = withContext(Dispatchers.IO) {
        try {

            val eventData = DataStoreHolder.getDataStore().data.map { prefs ->
                VarioRecoveryEvent(
                    takeoffEnabled = prefs[takeoffVarioTriggerKey] ?: false,
                    landingEnabled = prefs[landingVarioTriggerKey] ?: false,
                    toggleEnabled = prefs[toggleVarioTriggerKey] ?: false,
                    toggleWeakEnabled = prefs[toggleWeakliftTriggerKey] ?: false
                )
            }.first()

            // Returns early only when all four triggers are already on. If any one is off, the
            // routine continues.
            if(!(!eventData.takeoffEnabled
                        || !eventData.toggleEnabled
                        || !eventData.landingEnabled
                        || !eventData.toggleWeakEnabled )) return@withContext

            when (enabled) {
                true -> {
                    // Check for existing Vario sonification events
                    val varioEvents = eventDao.getEvents(context).filter {
                        // Events are matched by exact name, so renaming one of them makes it count
                        // as missing.
                        it.name == "Instant Vario Takeoff on Lift detection" ||
                                it.name == "Instant Vario Landing on Lift detection" ||
                                it.name == "Instant Vario toggle on Lift detection" ||
                                it.name == "Instant Vario on Weak Lift detection"
                    }

                    // A count other than four (fewer, or duplicates) triggers creation from the
                    // current trigger flags. With a null view model, nothing is saved.
                    if (varioEvents.size != 4) {
                        // Create default events once
                        val createdEvent = eventFactory(eventData )
                        mainActivityViewModel?.saveDialogInstance(createdEvent)
                    }
                }

                // Disabling turns off all four triggers, not just takeoff.
                false -> {
                    DataStoreHolder.getDataStore().edit { prefs ->
                        prefs[takeoffVarioTriggerKey] = false
                        prefs[landingVarioTriggerKey] = false
                        prefs[toggleVarioTriggerKey] = false
                        prefs[toggleWeakliftTriggerKey] = false
                    }
                }
            }

        } catch (e: IOException) {
            Log.e("VarioSounds", "DataStore error: ${e.message}")
        }
    }

}
