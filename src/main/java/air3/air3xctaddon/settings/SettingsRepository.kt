/*
 * Wraps two preference DataStores behind blocking getters and setters. store sends the
 * instant-lift and Zello keys to the app DataStore and every other key to the settings DataStore.
 * read and write run their DataStore call under runBlocking, so each call waits on the calling
 * thread until it finishes. Lists and maps are saved as JSON strings through one Gson instance,
 * and writing null removes a key instead of storing an empty value.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.telegram.TelegramBotInfo
import air3.air3xctaddon.settings.telegram.TelegramChat
import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The user's settings (pilot, Telegram link, tracklog export, GoPro), kept in a DataStore of their own
 * apart from the app's DataStore that the configuration's "DataStore" part exports and clears; the
 * instant-lift and Zello switches are read from the app's DataStore. Reads and writes complete before
 * they return.
 */
object SettingsRepository {
    /**
     * Public, unlike the other keys, and sent to the app DataStore by store.
     */
    val ENABLE_INSTANT_LIFT_VARIO_KEY = booleanPreferencesKey("enable_instant_lift_vario_sound")
    private val PILOT_NAME = stringPreferencesKey("pilot_name")
    private val USER_ID = stringPreferencesKey("user_id")
    private val TELEGRAM_VALIDATED = booleanPreferencesKey("telegram_validated")
    private val CACHED_CHATS = stringPreferencesKey("cached_chats")
    private val BOT_INFO = stringPreferencesKey("bot_info")
    private val TRACKLOG_EXPORT_CONFIGS = stringPreferencesKey("tracklog_export_configs")
    private val TRACKLOG_FOLDER_URI = stringPreferencesKey("tracklog_folder_uri")
    private val ENABLE_ZELLO = booleanPreferencesKey("enable_zello")
    private val SELECTED_GOPRO_ADDRESS = stringPreferencesKey("selected_gopro_address")
    private val SELECTED_GOPRO_NAME = stringPreferencesKey("selected_gopro_name")
    private val SELECTED_GOPRO_MODEL = stringPreferencesKey("selected_gopro_model")
    private val DISCOVERED_GOPROS = stringPreferencesKey("discovered_gopros")
    private val GOPRO_TURN_OFF_SCREEN = booleanPreferencesKey("gopro_turn_off_screen")
    private val GOPRO_POWER_OFF_DELAY = intPreferencesKey("gopro_power_off_delay")
    private val GOPRO_AUTO_OFF_MINUTES = intPreferencesKey("gopro_auto_off_minutes")

    private val gson = Gson()

    /**
     * Hands the context to DataStoreHolder, which supplies both stores used by store.
     */
    fun initialize(context: Context) = DataStoreHolder.initialize(context)

    /**
     * Keys are compared by equality, so a key built elsewhere with the same name and type also
     * goes to the app DataStore.
     */
    private fun store(key: Preferences.Key<*>) =
        if (key == ENABLE_INSTANT_LIFT_VARIO_KEY || key == ENABLE_ZELLO) DataStoreHolder.getDataStore()
        else DataStoreHolder.getSettingsDataStore()

    /**
     * Takes the first snapshot of the data flow, so the value is current as of the call. A missing
     * key gives null, which the getters replace with their own defaults.
     */
    private fun <T> read(key: Preferences.Key<T>): T? = runBlocking { store(key).data.first()[key] }

    /**
     * Returns only after edit has finished, so the next read sees the new value.
     */
    private fun <T> write(key: Preferences.Key<T>, value: T?) {
        runBlocking {
            // Null removes the key, so a later read falls back to the getter's default.
            store(key).edit { if (value == null) it.remove(key) else it[key] = value }
        }
    }

    fun getPilotName(): String? = read(PILOT_NAME)
    fun savePilotName(name: String) = write(PILOT_NAME, name)

    fun getUserId(): String? = read(USER_ID)
    fun saveUserId(userId: String) = write(USER_ID, userId)
    fun clearUserId() = write(USER_ID, null)

    /**
     * A key that was never set and a cleared key both read as false.
     */
    fun isTelegramValidated(): Boolean = read(TELEGRAM_VALIDATED) ?: false
    fun setTelegramValidated(validated: Boolean) = write(TELEGRAM_VALIDATED, validated)
    fun clearTelegramValidated() = write(TELEGRAM_VALIDATED, null)

    fun getCachedChats(): List<TelegramChat> =
        read(CACHED_CHATS)?.let { gson.fromJson<List<TelegramChat>>(it, object : TypeToken<List<TelegramChat>>() {}.type) } ?: emptyList()
    fun saveChats(chats: List<TelegramChat>) = write(CACHED_CHATS, gson.toJson(chats))
    fun clearCachedChats() = write(CACHED_CHATS, null)

    fun getCachedBotInfo(): TelegramBotInfo? = read(BOT_INFO)?.let { gson.fromJson(it, TelegramBotInfo::class.java) }

    /** Configs keyed "<serverKey>_<user>", in the order they were first saved. */
    fun getTracklogExportConfigs(): Map<String, TracklogExportConfig> =
        read(TRACKLOG_EXPORT_CONFIGS)?.let {
            // Parsing into a LinkedHashMap keeps the JSON object's order, so configs come back in
            // the order they were saved.
            gson.fromJson<LinkedHashMap<String, TracklogExportConfig>>(it, object : TypeToken<LinkedHashMap<String, TracklogExportConfig>>() {}.type)
        } ?: emptyMap()

    fun getTracklogExportConfig(serverKey: String, user: String?): TracklogExportConfig? =
        getTracklogExportConfigs()["${serverKey}_$user"]

    fun saveTracklogExportConfig(
        serverKey: String, user: String, pass: String?, glider: String?, uploadDelay: Int, customServerUrl: String?,
        gliderType: Int, civlId: String?, lastName: String?, competitionId: String?, competitionName: String?,
        dhvClass: String?, pilotSafety: String?, pilotQuality: String?, tddCupId: String?, tddCupName: String?,
        volWingClass: String?, volManufacturer: String?, volGliderType: String?
    ) {
        val config = TracklogExportConfig(
            serverKey, user, pass, glider, uploadDelay, customServerUrl, gliderType, civlId, lastName, competitionId,
            competitionName, dhvClass, pilotSafety, pilotQuality, tddCupId, tddCupName, volWingClass, volManufacturer, volGliderType
        )
        // Loads every config, adds or replaces the one at "<serverKey>_<user>", and writes the
        // whole map back. Saving the same server and user twice keeps a single entry with the
        // newer values in its original position.
        write(TRACKLOG_EXPORT_CONFIGS, gson.toJson(LinkedHashMap(getTracklogExportConfigs()).apply { put("${serverKey}_$user", config) }))
    }

    fun clearTracklogExportConfig(key: String) =
        write(TRACKLOG_EXPORT_CONFIGS, gson.toJson(LinkedHashMap(getTracklogExportConfigs()).apply { remove(key) }))

    fun getTracklogFolderUri(): String? = read(TRACKLOG_FOLDER_URI)
    fun saveTracklogFolderUri(uri: String?) = write(TRACKLOG_FOLDER_URI, uri)

    /**
     * Read from the app DataStore; this object has no setter for it.
     */
    fun isZelloEnabled(): Boolean = read(ENABLE_ZELLO) ?: false

    fun isInstantLiftAndVarioSoundEnabled(): Boolean = read(ENABLE_INSTANT_LIFT_VARIO_KEY) ?: false
    fun setInstantLiftAndVarioSoundEnabled(enabled: Boolean) = write(ENABLE_INSTANT_LIFT_VARIO_KEY, enabled)

    fun getSelectedGoProAddress(): String? = read(SELECTED_GOPRO_ADDRESS)
    fun getSelectedGoProName(): String? = read(SELECTED_GOPRO_NAME)
    fun getSelectedGoProModel(): String? = read(SELECTED_GOPRO_MODEL)
    fun saveSelectedGoProAddress(address: String) = write(SELECTED_GOPRO_ADDRESS, address)
    fun saveSelectedGoProName(name: String) = write(SELECTED_GOPRO_NAME, name)
    fun saveSelectedGoProModel(model: String) = write(SELECTED_GOPRO_MODEL, model)
    /**
     * Three separate writes, each its own edit.
     */
    fun clearSelectedGoPro() {
        write(SELECTED_GOPRO_ADDRESS, null)
        write(SELECTED_GOPRO_NAME, null)
        write(SELECTED_GOPRO_MODEL, null)
    }

    fun getDiscoveredGoPros(): List<DiscoveredGoProInfo> =
        read(DISCOVERED_GOPROS)?.let { gson.fromJson<List<DiscoveredGoProInfo>>(it, object : TypeToken<List<DiscoveredGoProInfo>>() {}.type) } ?: emptyList()
    fun saveDiscoveredGoPros(devices: List<DiscoveredGoProInfo>) = write(DISCOVERED_GOPROS, gson.toJson(devices))
    fun clearDiscoveredGoPros() = write(DISCOVERED_GOPROS, null)

    fun getGoProTurnOffScreen(): Boolean = read(GOPRO_TURN_OFF_SCREEN) ?: false
    /**
     * Defaults to a 5-second delay when unset.
     */
    fun getGoProPowerOffDelay(): Int = read(GOPRO_POWER_OFF_DELAY) ?: 5
    fun saveGoProTurnOffScreen(enabled: Boolean) = write(GOPRO_TURN_OFF_SCREEN, enabled)
    fun saveGoProPowerOffDelay(seconds: Int) = write(GOPRO_POWER_OFF_DELAY, seconds)
    /**
     * Defaults to 0 minutes when unset.
     */
    fun getGoProAutoOffMinutes(): Int = read(GOPRO_AUTO_OFF_MINUTES) ?: 0
    fun saveGoProAutoOffMinutes(minutes: Int) = write(GOPRO_AUTO_OFF_MINUTES, minutes)

    /**
     * One key per camera address, with the address appended to the name; a camera that was never
     * saved reads false.
     */
    fun getGoProForceOldProtocol(address: String): Boolean = read(booleanPreferencesKey("gopro_force_old_protocol_$address")) ?: false
    fun saveGoProForceOldProtocol(address: String, forceOldProtocol: Boolean) =
        write(booleanPreferencesKey("gopro_force_old_protocol_$address"), forceOldProtocol)
}
