package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.sound.VolumeType
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * State of the main screen: the event list (flight-app events and the user's own, by category),
 * the event-to-action rows (event_configs) and the tasks, with the row and event edits. Each change
 * of rows or events is announced with UPDATE_EVENTS so the event engine reloads them.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    // Edits run one after another, so a row added right after another gets the next position.
    private val edits = Mutex()

    /** Categories, each followed by its events: the predefined ones, then those in the events table. */
    val events: StateFlow<List<SpinnerItem>> = db.eventDao().observeEvents().map { stored ->
        val items = ArrayList<SpinnerItem>(predefinedEvents)
        stored.filter { s -> predefinedEvents.none { it is Event && it.name == s.name } }
            .groupBy { it.category }
            .forEach { (category, list) ->
                items.add(Category(category ?: "Others", 0))
                list.forEach { items.add(Event(it.name, it.displayName, 1, it.category)) }
            }
        items as List<SpinnerItem>
    }.stateIn(viewModelScope, SharingStarted.Eagerly, predefinedEvents)

    val uiState: StateFlow<List<SpinnerItem>> get() = events

    val eventConfigs: StateFlow<List<EventConfig>> =
        db.eventConfigDao().getAllEventConfigs().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val tasks: StateFlow<List<Task>> = db.taskDao().observeAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Waits until the stored events have been read once. */
    suspend fun loadEvents() {
        db.eventDao().observeEvents().first()
    }

    /** Adds an event (once per name) to the events table. */
    fun addEvent(category: String, name: String, customDisplayName: String) {
        edit {
            val dao = db.eventDao()
            if (dao.observeEvents().first().none { it.name == name }) {
                dao.insertEvent(EventEntity(name = name, displayName = customDisplayName, category = category))
                Log.d(TAG, "Added event $name in category $category")
                announce()
            }
        }
    }

    fun logEvent(category: String, name: String, customDisplayName: String) = addEvent(category, name, customDisplayName)

    /** Deletes the stored event of that name. */
    fun deleteEvent(name: String) {
        edit {
            val dao = db.eventDao()
            dao.observeEvents().first().filter { it.name == name }.forEach { dao.deleteEvent(it) }
            announce()
        }
    }

    fun removeEvent(name: String) = deleteEvent(name)

    /** A new row in the folder, bound to the first flight-app event and no action yet, at the end. */
    fun addEventConfig(folder: String) {
        edit {
            val dao = db.eventConfigDao()
            val position = (dao.getAll().maxOfOrNull { it.position } ?: -1) + 1
            dao.insert(EventConfig(0, "TAKEOFF", null, null, VolumeType.SYSTEM, 100, 1, position, null, null,
                configGroup = folder))
            announce()
        }
    }

    /** Saves an edited row (event, action, options, enabled). */
    fun updateEventConfig(config: EventConfig) {
        edit {
            db.eventConfigDao().update(config)
            announce()
        }
    }

    /** The row's delete button. */
    fun handleEventConfig(config: EventConfig) {
        edit {
            db.eventConfigDao().delete(config)
            announce()
        }
    }

    /**
     * Moves the row at from to to among the folder's rows (items); the folder's rows keep the
     * positions they had between them, in the new order.
     */
    fun moveItem(folder: String, from: Int, to: Int, items: List<EventConfig>) {
        if (from == to || from !in items.indices || to !in items.indices) return
        val reordered = items.toMutableList()
        reordered.add(to, reordered.removeAt(from))
        val positions = items.map { it.position }.sorted()
        edit {
            val dao = db.eventConfigDao()
            reordered.forEachIndexed { i, config -> dao.updatePosition(config.id, positions[i]) }
            Log.d(TAG, "Moved row $from to $to in $folder")
            announce()
        }
    }

    private fun edit(block: suspend () -> Unit) {
        viewModelScope.launch { edits.withLock { block() } }
    }

    private fun announce() {
        getApplication<Application>().sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
    }

    companion object {
        private const val TAG = "MainViewModel"

        /** Whether the device checks stay on (default true). */
        val enforceDeviceCompatibilityKey = booleanPreferencesKey("enforce_device_compatibility")

        private fun category(name: String, vararg events: String): List<SpinnerItem> =
            listOf<SpinnerItem>(Category(name, 0)) + events.map { Event(it, it, 1, name) }

        /** The events the flight app (XCTrack) broadcasts, by category. */
        val predefinedEvents: List<SpinnerItem> =
            category("Flight", "TAKEOFF", "LANDING", "START_THERMALING", "STOP_THERMALING", "_LANDING_CONFIRMATION_NEEDED") +
                category("Battery", "BATTERY50", "BATTERY40", "BATTERY30", "BATTERY20", "BATTERY10", "BATTERY5",
                    "BATTERY_CHARGING", "BATTERY_DISCHARGING") +
                category("Competition", "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED", "COMP_TURNPOINT_PREV",
                    "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED") +
                category("Airspace", "AIRSPACE_CROSSED", "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN",
                    "AIRSPACE_CROSSED_SOON", "AIRSPACE_OBSTACLE") +
                category("System", "SYSTEM_GPS_OK", "BT_OK", "BT_KO", "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED",
                    "BUTTON_CLICK", "CALL_REJECTED", "TEST")

        val configuredEvents: List<SpinnerItem> get() = predefinedEvents
        val ALL_LINGERING_EVENTS: List<SpinnerItem> get() = predefinedEvents
    }
}
