/*
 * Sets up instant vario and weak-lift behaviour by making sure the needed tasks, events and event
 * configurations exist in the app database and by enabling the matching triggers in the preference
 * store. The function creates the three instant-vario tasks first. It then walks four
 * event-to-task mappings, adding a missing event row, creating or repositioning its config and
 * writing the trigger preferences. Once every database and preference write has been issued, it
 * broadcasts an events-update intent. Last, it raises the notice dialog flag on the main thread.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.sound.VolumeType

import android.content.Intent
import android.util.Log

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun enableInstantLiftAndVarioSound(mainActivity: MainActivity) {
    val database = AppDatabase.getDatabase(mainActivity.applicationContext)
    val taskDao = database.taskDao()
    val eventConfigDao = database.eventConfigDao()
    val eventDao = database.eventDao()
    val store = DataStoreHolder.getDataStore()

    // This task list is read once, before the loop, so it does not include tasks inserted by the
    // loop below.
    val existingTasks = taskDao.getAll()

    val taskTypes = listOf(
        Triple("START_INSTANT_VARIO", "Start Instant Vario", "Inserted new Task for Start Instant Vario"),
        Triple("STOP_INSTANT_VARIO", "Stop Instant Vario", "Inserted new Task for Stop Instant Vario"),
        Triple("START_STOP_INSTANT_VARIO_TOGGLE", "Toggle Instant Vario", "Inserted new Task for Toggle Instant Vario")
    )

    taskTypes.forEach { (taskType, taskName, logMessage) ->
        if (existingTasks.any { it.taskType == taskType && it.taskName == taskName }) {
            Log.d("MainActivity", "Task $taskName already exists")
        } else {
            val newTask = Task(
                taskType = taskType,
                taskData = "",
                taskName = taskName,
                launchInBackground = true
            )
            taskDao.saveTask(newTask)
            Log.d("MainActivity", logMessage)
        }
    }

    // Each entry pairs an event name with the task type it should run and the two preference keys:
    // the event-name key and the trigger-enable key.
    val eventMappings = listOf(
        Triple("togglevario", "START_STOP_INSTANT_VARIO_TOGGLE", Pair(DeviceSettingsDialogs.toggleVarioEventKey, DeviceSettingsDialogs.enableToggleVarioTriggerKey)),
        Triple("toggleweaklift", "TOGGLE_WEAKLIFT", Pair(DeviceSettingsDialogs.toggleWeakliftEventKey, DeviceSettingsDialogs.enableToggleWeakliftTriggerKey)),
        Triple("TAKEOFF", "START_INSTANT_VARIO", Pair(DeviceSettingsDialogs.takeoffVarioEventKey, DeviceSettingsDialogs.enableTakeoffVarioTriggerKey)),
        Triple("LANDING", "STOP_INSTANT_VARIO", Pair(DeviceSettingsDialogs.landingVarioEventKey, DeviceSettingsDialogs.enableLandingVarioTriggerKey))
    )

    // This runs as a separate coroutine that is not awaited, so its order relative to the database
    // and preference writes below is not fixed by this function.
    mainActivity.lifecycleScope.launch {
        updateDataStore(true)
    }

    val currentEventConfigs = eventConfigDao.getAll()
    // New configs go after all existing ones. For example, existing positions 0 and 3 give max 3
    // and nextPosition 4, so the four mappings land at 4 through 7. With no configs, max is -1 and
    // numbering starts at 0.
    val maxPosition = currentEventConfigs.maxByOrNull { it.position }?.position ?: -1
    var nextPosition = maxPosition + 1

    eventMappings.forEachIndexed { index, (name, taskType, prefKeys) ->
        val (eventKey, triggerKey) = prefKeys

        // EventEntity verwalten
        val existingEventEntity = eventDao.observeEvents().first().find { it.name == name && it.type == "event" }
        if (existingEventEntity == null) {
            val newEventEntity = EventEntity(
                name = name,
                displayName = name,
                category = "XCTrack events"
            )
            eventDao.insertEvent(newEventEntity)
            Log.d("MainActivity", "Added event: $name in category 'XCTrack events'")
        } else {
            Log.d("MainActivity", "Event $name already exists")
        }

        // EventConfig verwalten
        val existingConfig = currentEventConfigs.find { it.event == name && it.taskType == taskType }
        if (existingConfig != null) {
            // Existing matching configs are moved into the new tail positions, keeping all their
            // other settings.
            val updatedConfig = existingConfig.copy(position = nextPosition + index)
            eventConfigDao.update(updatedConfig)
            Log.d("MainActivity", "Updated EventConfig for $name with ID ${updatedConfig.id}, position ${updatedConfig.position}")
        } else {
            val newConfig = EventConfig(
                Random().nextInt(),
                name,
                taskType,
                "",
                VolumeType.SYSTEM,
                100,
                1,
                nextPosition + index,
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
            eventConfigDao.insert(newConfig)
            Log.d("MainActivity", "Inserted new EventConfig for $name with ID ${newConfig.id}, position ${newConfig.position}")
        }

        // DataStore aktualisieren
        store.edit { preferences ->
            preferences[triggerKey] = true
            preferences[eventKey] = name
        }
        Log.d("MainActivity", "Updated DataStore: $triggerKey=true, $eventKey=$name")
    }

    // This broadcast is sent after every loop iteration has finished its writes.
    val updateIntent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    mainActivity.applicationContext.sendBroadcast(updateIntent)
    Log.d("MainActivity", "Sent UPDATE_EVENTS broadcast after enabling Instant Lift and Vario Sound")

    // The dialog flag is set on the main dispatcher because this suspend function may be running
    // on another thread.
    withContext(Dispatchers.Main) {
        mainActivity.showNoticeDialog.value = true
    }
}
