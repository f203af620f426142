/*
 * Adds or removes a fixed set of seven GoPro actions in the app database when the feature is
 * switched on or off. Enabling inserts any missing tasks, events and event configs, and moves the
 * GoPro configs to positions after the current highest one. Disabling deletes configs in the "Go
 * Pro" group, the seven named events and every task of the seven GoPro types. Both paths end with
 * an UPDATE_EVENTS broadcast. All work runs on Dispatchers.IO inside one suspend call, and any
 * exception is logged, then rethrown to the caller.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.Event
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * A stateless singleton: every call reads fresh data from the database, and nothing is kept
 * between calls.
 */
object GoProConfigHelper {
    /**
     * Callers must call this from a coroutine. Calling it twice with enable=true adds no duplicate
     * rows, but it moves the GoPro configs to the end again.
     */
    suspend fun setGoProEnabled(context: Context, enable: Boolean) {
        withContext(Dispatchers.IO) {
            try {
                Log.d("GoProConfigHelper", "setGoProEnabled called: enable=$enable")
                val db = AppDatabase.getDatabase(context)
                val taskDao = db.taskDao()
                val eventConfigDao = db.eventConfigDao()
                val eventDao = db.eventDao()
                // DataStoreHolder is initialized before either branch runs, on both the enable and
                // the disable path.
                DataStoreHolder.initialize(context)

                if (enable) {
                    Log.d("GoProConfigHelper", "Executing enable logic...")

                    // Always create tasks if they don't exist, regardless of existing EventConfigs
                    val tasks = taskDao.getAll()
                    // Each triple holds a task type, a display name and a log message. The same
                    // seven types appear in the disable branch, so the two lists must be kept in
                    // step.
                    listOf(
                        Triple("START_GOPRO_RECORDING", "Start GoPro Recording", "Inserted new Task for Start GoPro Recording"),
                        Triple("STOP_GOPRO_RECORDING", "Stop GoPro Recording", "Inserted new Task for Stop GoPro Recording"),
                        Triple("TOGGLE_GOPRO_RECORDING", "Toggle GoPro Recording", "Inserted new Task for Toggle GoPro Recording"),
                        Triple("TAKE_GOPRO_PHOTO", "Take GoPro Photo", "Inserted new Task for Take GoPro Photo"),
                        Triple("WAKEUP_GOPRO_VIDEO_MODE", "WakeUp GoPro Video Mode", "Inserted new Task for WakeUp GoPro Video Mode"),
                        Triple("WAKEUP_GOPRO_PHOTO_MODE", "WakeUp GoPro Photo Mode", "Inserted new Task for WakeUp GoPro Photo Mode"),
                        Triple("POWER_OFF_GOPRO", "Power Off GoPro", "Inserted new Task for Power Off GoPro")
                    ).forEach { (type, name, log) ->
                        if (tasks.none { it.taskType == type && it.taskName == name }) {
                            // A task is inserted only when no task has both this type and this
                            // name. If a task has the same type but was renamed, the check misses
                            // it and a second task is created.
                            taskDao.saveTask(
                                Task(
                                    id = 0,
                                    taskType = type,
                                    taskData = "",
                                    taskName = name,
                                    launchInBackground = true
                                )
                            )
                            // This is logged only for tasks that were actually inserted. Tasks
                            // that already exist are skipped without logging.
                            Log.d("GoProConfigHelper", log)
                        }
                    }

                    // Create events (if ViewModel is active) and eventConfigs
                    val events = listOf(
                        Pair("startgoprovideo", "START_GOPRO_RECORDING"),
                        Pair("stopgoprovideo", "STOP_GOPRO_RECORDING"),
                        Pair("togglegoprovideo", "TOGGLE_GOPRO_RECORDING"),
                        Pair("takegoprophoto", "TAKE_GOPRO_PHOTO"),
                        Pair("wakeupgoprovideo", "WAKEUP_GOPRO_VIDEO_MODE"),
                        Pair("wakeupgoprophoto", "WAKEUP_GOPRO_PHOTO_MODE"),
                        Pair("poweroffgopro", "POWER_OFF_GOPRO")
                    )

                    // This snapshot is taken once, before any insert or update. All the lookups in
                    // the loop below read this list, not the live table.
                    val eventConfigs = eventConfigDao.getAll()
                    // The new positions start one past the current highest position. With configs
                    // at positions 0..4, basePosition is 5 and the seven GoPro configs get 5..11.
                    // With no configs, it is -1 + 1 = 0.
                    val basePosition = (eventConfigs.maxOfOrNull { it.position } ?: -1) + 1

                    // No ViewModel instance is available here, so events go to the database
                    val viewModel: MainViewModel? = null

                    // The index puts each event at a fixed offset from basePosition, so the
                    // configs keep the order of the events list.
                    events.forEachIndexed { index, (eventName, taskType) ->
                        // Add to events list (only if ViewModel is active)
                        var isEventInDatabase = false
                        if (viewModel != null) {
                            if (!viewModel.events.value.any { it is Event && it.name == eventName }) {
                                viewModel.addEvent("Go Pro", eventName, eventName)
                                Log.d("GoProConfigHelper", "Added event via ViewModel: $eventName")
                            }
                        } else {
                            // Fallback to direct database insertion
                            val existingEvents = eventDao.observeEvents().first()
                            // The events flow is read again on every iteration, taking its first
                            // emission. An event counts as present if its name matches, whatever
                            // its category.
                            isEventInDatabase = existingEvents.any { it.name == eventName }
                            if (!isEventInDatabase) {
                                // The new row gets id 0, type "event", and category "Go Pro". The
                                // display name is the same as the internal name.
                                val eventUid = 0
                                val category = "event"
                                eventDao.insertEvent(EventEntity(
                                    id = eventUid,
                                    type = category,
                                    name = eventName,
                                    displayName = eventName,
                                    category = "Go Pro"
                                ))
                                Log.d("GoProConfigHelper", "Added event via database: $eventName")
                            } else {
                                // An existing event is left unchanged, even if its category or
                                // display name differs.
                                Log.d("GoProConfigHelper", "Event already exists in database: $eventName")
                            }
                        }

                        // Check if EventConfig exists for this specific event-taskType combination and update position
                        val existingConfig = eventConfigs.find { it.event == eventName && it.taskType == taskType }
                        // A config matches only on both the event name and the task type. A config
                        // for the same event but a different task is left alone, and a new GoPro
                        // config is added next to it.
                        if (existingConfig != null) {
                            // A config that already exists keeps all its other settings and only
                            // gets a new position. Because basePosition counts these configs too,
                            // enabling again moves them further along, for example from 5..11 to
                            // 12..18.
                            eventConfigDao.update(existingConfig.copy(position = basePosition + index))
                            Log.d("GoProConfigHelper", "Updated EventConfig for $eventName")
                        } else {
                            // Create new EventConfig
                            val config = EventConfig(
                                id = Random().nextInt(),
                                event = eventName,
                                taskType = taskType,
                                taskData = "",
                                volumeType = VolumeType.SYSTEM,
                                volumePercentage = 100,
                                playCount = 1,
                                position = basePosition + index,
                                telegramChatId = null,
                                telegramGroupName = null,
                                launchInBackground = true,
                                safeLandingEnabled = false,
                                safeLandingDoNotSendTimeout = 60,
                                safeLandingSoundFile = "",
                                safeLandingVolumeType = "SYSTEM",
                                safeLandingVolumePercentage = 100,
                                safeLandingPlayCount = 1,
                                safeLandingReminderTimeout = 30,
                                configGroup = "Go Pro"
                            )
                            // A new config uses default sound and safe-landing values. Its
                            // configGroup is "Go Pro", which is the tag the disable branch deletes
                            // by.
                            eventConfigDao.insert(config)
                            Log.d("GoProConfigHelper", "Inserted EventConfig for $eventName")
                        }
                    }
                } else {
                    // Disabling matches each kind of row differently: configs by group tag, events
                    // by name, and tasks by type only.
                    Log.d("GoProConfigHelper", "Executing disable logic...")

                    // Delete EventConfigs in "Go Pro" group
                    eventConfigDao.getAll().filter { it.configGroup == "Go Pro" }.forEach { config ->
                        eventConfigDao.delete(config)
                        // Every config tagged "Go Pro" is deleted, including any the user added by
                        // hand in that group.
                        Log.d("GoProConfigHelper", "Deleted EventConfig for ${config.event}")
                    }

                    // Delete specific events from events list
                    val eventNames = listOf(
                        "startgoprovideo", "stopgoprovideo", "togglegoprovideo",
                        "takegoprophoto", "wakeupgoprovideo", "wakeupgoprophoto", "poweroffgopro"
                    )
                    // Get current events
                    val allEvents = eventDao.observeEvents().first()
                    // Events are looked up in a single snapshot, and find returns only the first
                    // match. If several events share a name, only one of them is deleted for each
                    // name in the list.
                    eventNames.forEach { eventName ->
                        // Find the event to delete in the local list
                        val eventToDelete = allEvents.find { it.name == eventName }
                        if (eventToDelete != null) {
                            eventDao.deleteEvent(eventToDelete)
                            // Names with no matching event are skipped silently.
                            Log.d("GoProConfigHelper", "Deleted event via database: $eventName")
                        }
                    }

                    // Delete tasks
                    val taskTypes = listOf(
                        "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TOGGLE_GOPRO_RECORDING",
                        "TAKE_GOPRO_PHOTO", "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE",
                        "POWER_OFF_GOPRO"
                    )
                    // Unlike the enable check, which needs both type and name to match, this
                    // deletes every task of these types, whatever its name.
                    taskDao.getAll().filter { it.taskType in taskTypes }.forEach { task ->
                        taskDao.delete(task)
                        Log.d("GoProConfigHelper", "Deleted task: ${task.taskName}")
                    }
                }

                // Broadcast UPDATE_EVENTS
                context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
                Log.d("GoProConfigHelper", "Sent UPDATE_EVENTS broadcast")

                // This line is reached only if all the writes on the chosen path and the broadcast
                // finished without throwing.
                Log.d("GoProConfigHelper", "setGoProEnabled completed successfully: enable=$enable")
            } catch (e: Exception) {
                Log.e("GoProConfigHelper", "Error in setGoProEnabled", e)
                // The exception is rethrown after logging, so the calling coroutine sees the
                // failure instead of it being swallowed here.
                throw e
            }
        }
    }
}
