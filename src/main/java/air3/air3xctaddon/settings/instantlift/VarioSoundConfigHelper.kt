/*
 * Switches the instant-lift vario sound feature on or off and keeps DataStore preferences, the
 * Room tables for tasks, events and event configs, and the view model's event list in step with
 * that switch. The single entry point first takes a snapshot of the four trigger flags, then
 * stores the overall flag through SettingsRepository, then runs either the enable or the disable
 * path. Enabling adds missing tasks, events and configs for four event ids, places the configs at
 * the end of the position order and turns each trigger on with its event id. Disabling deletes
 * those configs and events and clears every trigger. Both paths end by broadcasting UPDATE_EVENTS.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.EventDao
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.Event
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.IOException
import kotlinx.coroutines.withContext
import java.util.Random

/**
 * Singleton whose public preference keys let other code read and write the same trigger flags and
 * event ids that this helper sets.
 */
object VarioSoundConfigHelper {

    /**
     * Log tag for this helper, though the IOException handler logs under "VarioSounds" instead.
     */
    private const val TAG = "VarioSoundConfigHelper"

    /**
     * The enable path sets each trigger flag to true and stores "TAKEOFF" or "LANDING" under the
     * matching event key; the disable path sets the flags to false and removes the event keys.
     */
    val takeoffVarioTriggerKey = booleanPreferencesKey("enable_takeoff_vario_trigger")
    val landingVarioTriggerKey = booleanPreferencesKey("enable_landing_vario_trigger")
    val takeoffVarioEventKey = stringPreferencesKey("takeoff_vario_event")
    val landingVarioEventKey = stringPreferencesKey("landing_vario_event")

    /**
     * The enable path pairs these keys with the event id "togglevario".
     */
    val toggleVarioTriggerKey = booleanPreferencesKey("enable_toggle_vario_trigger")
    val toggleVarioEventKey = stringPreferencesKey("toggle_vario_event")

    /**
     * Kept private; this helper never writes it and only removes it on disable.
     */
    private val weakliftVarioEventKey = stringPreferencesKey("weaklift_vario_event")
    /**
     * The enable path pairs these keys with the event id "toggleweaklift".
     */
    val toggleWeakliftTriggerKey = booleanPreferencesKey("enable_toggle_weaklift_trigger")
    val toggleWeakliftEventKey = stringPreferencesKey("toggle_weaklift_event")

    /** The trigger flags as stored, read before the events are made. */
    private data class VarioRecoveryEvent(
        val takeoffEnabled: Boolean,
        val landingEnabled: Boolean,
        val toggleEnabled: Boolean,
        val toggleWeakEnabled: Boolean
    )

    /** The named lift-detection events of the triggers that are on. */
    private fun eventFactory(data: VarioRecoveryEvent): List<String> = listOfNotNull(
        "Instant Vario Takeoff on Lift detection".takeIf { data.takeoffEnabled },
        "Instant Vario Landing on Lift detection".takeIf { data.landingEnabled },
        "Instant Vario toggle on Lift detection".takeIf { data.toggleEnabled },
        "Instant Vario on Weak Lift detection".takeIf { data.toggleWeakEnabled }
    )

    /**
     * Runs on the IO dispatcher. Enabling adds the vario tasks, events and rows (and, with a view
     * model, the named lift-detection events of the triggers that are on); disabling removes them
     * and turns all four triggers off.
     */
    suspend fun setVarioSoundEnabled(
        context: Context,
        enabled: Boolean,
        onViewEvent: (() -> Unit)? = null,
        viewModel: MainViewModel? = null,
        eventDao: EventDao? = null,
    ) {
        // The named-event block uses the mainActivityViewModel alias, while the later steps read
        // the viewModel parameter directly.
        val enable = enabled
        val warningDialogCallback = onViewEvent
        val mainActivityViewModel = viewModel
        // DAO and DataStore work all runs on IO; only the callback near the end switches to Main.
        withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "setVarioSoundEnabled called: enable=$enable")

                // One snapshot taken with first(), where a missing key counts as false; it is read
                // before the enable path sets any flag, so it holds the state from before this
                // call.
                val eventData = DataStoreHolder.getDataStore().data.map { prefs ->
                    VarioRecoveryEvent(
                        takeoffEnabled = prefs[takeoffVarioTriggerKey] ?: false,
                        landingEnabled = prefs[landingVarioTriggerKey] ?: false,
                        toggleEnabled = prefs[toggleVarioTriggerKey] ?: false,
                        toggleWeakEnabled = prefs[toggleWeakliftTriggerKey] ?: false
                    )
                }.first()

                // The named events are made only while not all four triggers are already on.
                if (enable && eventDao != null && (!eventData.takeoffEnabled
                            || !eventData.toggleEnabled
                            || !eventData.landingEnabled
                            || !eventData.toggleWeakEnabled )) {
                    // Check for existing Vario sonification events
                    val varioEvents = eventDao.observeEvents().first().filter {
                        // Matches the four display names that eventFactory produces, not the short
                        // event ids used further down.
                        it.name == "Instant Vario Takeoff on Lift detection" ||
                                it.name == "Instant Vario Landing on Lift detection" ||
                                it.name == "Instant Vario toggle on Lift detection" ||
                                it.name == "Instant Vario on Weak Lift detection"
                    }

                    // The count includes duplicate rows. eventFactory emits only the names of
                    // triggers that are on: with just the takeoff flag true and no matching rows,
                    // a single "Instant Vario Takeoff on Lift detection" event is added, and with
                    // all flags false nothing is added.
                    if (varioEvents.size != 4) {
                        // Create default events once
                        val createdEvent = eventFactory(eventData )
                        // Nothing is added when no view model is passed, even though an event DAO
                        // was given; the name serves as both arguments.
                        createdEvent.forEach { mainActivityViewModel?.addEvent("Vario", it, it) }
                    }
                }

                // Written before any database work, so an exception thrown afterwards leaves this
                // flag already stored.
                SettingsRepository.setInstantLiftAndVarioSoundEnabled(enable)
                Log.d(TAG, "Updated DataStore: instant_lift_vario_enabled=$enable")

                val db = AppDatabase.getDatabase(context)
                val taskDao = db.taskDao()
                val eventConfigDao = db.eventConfigDao()
                val dataStore = DataStoreHolder.getDataStore()

                if (enable) {
                    Log.d(TAG, "Executing enable logic...")
                    // One snapshot of tasks; a row counts as present only when both type and name
                    // match, so a row with the same type but a different name still leads to a new
                    // insert.
                    val tasks = taskDao.getAll()
                    val requiredTasks = listOf(
                        Triple("START_INSTANT_VARIO", "Start Instant Vario", "Inserted new Task for Start Instant Vario"),
                        Triple("STOP_INSTANT_VARIO", "Stop Instant Vario", "Inserted new Task for Stop Instant Vario"),
                        Triple("START_STOP_INSTANT_VARIO_TOGGLE", "Toggle Instant Vario", "Inserted new Task for Toggle Instant Vario"),
                        Triple("TOGGLE_WEAKLIFT", "Toggle WeakLift", "Inserted new Task for Toggle WeakLift")
                    )
                    requiredTasks.forEach { (taskType, taskName, logMsg) ->
                        if (tasks.none { it.taskType == taskType && it.taskName == taskName }) {
                            // Saved with empty task data and set to launch in the background.
                            taskDao.saveTask(Task(0, taskType = taskType, taskData = "", taskName = taskName, launchInBackground = true))
                            Log.d(TAG, logMsg)
                        }
                    }

                    // Each event: (event id, config name, (event preference key, enabled preference key))
                    val eventConfigs = listOf(
                        Triple("togglevario", "START_STOP_INSTANT_VARIO_TOGGLE", Pair(toggleVarioEventKey, toggleVarioTriggerKey)),
                        Triple("toggleweaklift", "TOGGLE_WEAKLIFT", Pair(toggleWeakliftEventKey, toggleWeakliftTriggerKey)),
                        Triple("TAKEOFF", "START_INSTANT_VARIO", Pair(takeoffVarioEventKey, takeoffVarioTriggerKey)),
                        Triple("LANDING", "STOP_INSTANT_VARIO", Pair(landingVarioEventKey, landingVarioTriggerKey))
                    )

                    // Read once; the lookup inside the loop searches this snapshot and does not
                    // see configs inserted during the loop.
                    val existingEventConfigs = eventConfigDao.getAll()
                    // Appends after the highest position, or starts at 0 when the table is empty:
                    // with positions 0 and 3 the four configs receive 4, 5, 6 and 7 in list order.
                    var currentPosition = existingEventConfigs.maxOfOrNull { it.position }?.plus(1) ?: 0

                    // Shadows the eventDao parameter, which only the named-event check above uses.
                    val eventDao = db.eventDao()

                    eventConfigs.forEach { (eventId, adaptionConfig, keys) ->
                        if (viewModel != null) {
                            // Only Event entries in the view model's current list are compared by
                            // name.
                            if (!viewModel.events.value.any { e -> e is Event && e.name == eventId }) {
                                viewModel.addEvent("Vario", eventId, eventId)
                                Log.d(TAG, "Added event via ViewModel: $eventId")
                            }
                        } else {
                            // Without a view model, existence is checked against one database
                            // snapshot and the row is inserted directly.
                            if (eventDao.observeEvents().first().none { it.name == eventId }) {
                                eventDao.insertEvent(EventEntity(0, "event", eventId, eventId, "Vario"))
                                Log.d(TAG, "Added event via database: $eventId")
                            } else {
                                Log.d(TAG, "Event already exists in database: $eventId")
                            }
                        }

                        val existing = existingEventConfigs.find { it.event == eventId && it.taskType == adaptionConfig }
                        if (existing != null) {
                            // Keeps the config's other fields and moves it to the end of the
                            // order.
                            eventConfigDao.update(existing.copy(position = currentPosition))
                            Log.d(TAG, "Updated EventConfig for $eventId")
                        } else {
                            // A new config gets a random int id, system volume, the "Vario"
                            // category, and the current position.
                            eventConfigDao.insert(
                                EventConfig(
                                    Random().nextInt(),
                                    eventId,
                                    adaptionConfig,
                                    "",
                                    VolumeType.SYSTEM,
                                    100,
                                    1,
                                    currentPosition,
                                    "",
                                    "",
                                    true,
                                    false,
                                    60,
                                    "",
                                    "SYSTEM",
                                    100,
                                    1,
                                    30,
                                    "Vario"
                                )
                            )
                            Log.d(TAG, "Inserted EventConfig for $eventId")
                        }
                        // Increments after both updates and inserts, so the four configs always
                        // take consecutive positions.
                        currentPosition++

                        dataStore.edit { prefs ->
                            prefs[keys.second] = true
                            // Each event gets its own edit, so a failure part way leaves the
                            // earlier triggers already enabled.
                            prefs[keys.first] = eventId
                        }
                    }

                    // Sent only after all four events have been handled.
                    context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
                    Log.d(TAG, "Sent UPDATE_EVENTS broadcast")

                    // The callback runs on Main and only after the broadcast.
                    warningDialogCallback?.let {
                        withContext(Dispatchers.Main) {
                            it.invoke()
                        }
                        Log.d(TAG, "Triggered warning dialog")
                    }
                } else {
                    Log.d(TAG, "Executing disable logic...")
                    // Besides the four event and task pairs, every config whose event is
                    // "WeakLift" is removed, whatever its task type.
                    eventConfigDao.getAll().filter {
                        (it.event == "togglevario" && it.taskType == "START_STOP_INSTANT_VARIO_TOGGLE") ||
                        (it.event == "toggleweaklift" && it.taskType == "TOGGLE_WEAKLIFT") ||
                        (it.event == "TAKEOFF" && it.taskType == "START_INSTANT_VARIO") ||
                        (it.event == "LANDING" && it.taskType == "STOP_INSTANT_VARIO") ||
                        it.event == "WeakLift"
                    }.forEach {
                        eventConfigDao.delete(it)
                        Log.d(TAG, "Deleted EventConfig for ${it.event}")
                    }

                    // TAKEOFF and LANDING events stay; only their configs are deleted above.
                    val eventsToDelete = listOf("togglevario", "toggleweaklift", "WeakLift")
                    if (viewModel != null) {
                        eventsToDelete.forEach { eventId ->
                            if (viewModel.events.value.any { it is Event && it.name == eventId }) {
                                viewModel.deleteEvent(eventId)
                                Log.d(TAG, "Deleted event via ViewModel: $eventId")
                            }
                        }
                    } else {
                        val eventDao = db.eventDao()
                        // One snapshot; only the first event found for each name is deleted.
                        val events = eventDao.observeEvents().first()
                        eventsToDelete.forEach { eventId ->
                            events.find { it.name == eventId }?.let {
                                eventDao.deleteEvent(it)
                                Log.d(TAG, "Deleted event via database: $eventId")
                            }
                        }
                    }

                    // A single edit turns off all four triggers and removes every event key,
                    // including the private weaklift one.
                    dataStore.edit { p ->
                        p[toggleVarioTriggerKey] = false
                        p.remove(toggleVarioEventKey)
                        p[toggleWeakliftTriggerKey] = false
                        p.remove(toggleWeakliftEventKey)
                        p[takeoffVarioTriggerKey] = false
                        p.remove(takeoffVarioEventKey)
                        p[landingVarioTriggerKey] = false
                        p.remove(landingVarioEventKey)
                        p.remove(weakliftVarioEventKey)
                    }

                    context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
                    Log.d(TAG, "Sent UPDATE_EVENTS broadcast")
                }

                Log.d(TAG, "setVarioSoundEnabled completed successfully: enable=$enable")
            } catch (e: IOException) {
                // DataStore IO errors are logged and swallowed, so the caller returns normally;
                // any other exception is logged and rethrown.
                Log.e("VarioSounds", "DataStore error: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "Error in setVarioSoundEnabled", e)
                throw e
            }
        }
    }
}
