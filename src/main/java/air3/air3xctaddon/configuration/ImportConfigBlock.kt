/*
 * The file is read whole as a DOM tree; after the root check, the database is fetched, the chosen
 * tables are cleared when asked, and then each section runs only if its flag in selections is set,
 * in a fixed order: Room tables, DataStore, SettingsRepository settings, sound preferences, lift
 * sensitivity, GoPro, tracklog. Small Element helpers at the end read attributes with defaults.
 * Any exception stops the import where it happens and becomes Result.failure; sections written
 * before it stay written. On success an UPDATE_EVENTS broadcast goes out.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads a file written by exportConfigBlock and writes back the parts chosen in [selections]:
 * the chosen tables and the DataStore are cleared first (when [overwrite]), parts not chosen
 * are left as they are.
 */
suspend fun importConfigBlock(
    overwrite: Boolean,
    context: Context,
    fileName: String,
    selections: ImportSelections
): Result<Unit> {
    return try {
        // A missing file or malformed XML throws here and is caught below as a failure.
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(fileName)).documentElement
        if (root.tagName != "Configuration") throw IllegalArgumentException("Not a configuration file: ${root.tagName}")
        val db = AppDatabase.getDatabase(context)
        // Clearing happens before any insert, so the rows that follow replace the old ones instead
        // of mixing with them.
        if (overwrite) {
            clearExistingData(selections, db.taskDao(), db.eventDao(), db.eventConfigDao(), db.messageDao(), db.chatDao())
        }
        val gson = Gson()

        if (selections.tasks) {
            // DOM getAttribute returns "" for a missing attribute, so absent strings such as
            // taskType become empty; the typed helpers fall back to the defaults given, e.g.
            // safeLandingPlayCount 5 here but 1 for event configs.
            for (e in root.children("Tasks", "Task")) {
                db.taskDao().saveTask(
                    Task(
                        id = e.int("id", 0),
                        taskType = e.getAttribute("taskType"),
                        taskData = e.getAttribute("taskData"),
                        taskName = e.getAttribute("taskName"),
                        launchInBackground = e.bool("launchInBackground", true),
                        safeLandingEnabled = e.bool("safeLandingEnabled", false),
                        safeLandingDoNotSendTimeout = e.int("safeLandingDoNotSendTimeout", 60),
                        safeLandingSoundFile = e.getAttribute("safeLandingSoundFile"),
                        safeLandingVolumeType = e.text("safeLandingVolumeType") ?: "SYSTEM",
                        safeLandingVolumePercentage = e.int("safeLandingVolumePercentage", 100),
                        safeLandingPlayCount = e.int("safeLandingPlayCount", 5),
                        safeLandingReminderTimeout = e.int("safeLandingReminderTimeout", 30)
                    )
                )
            }
        }
        if (selections.events) {
            // No id is read for events, so their ids are not carried over from the file.
            for (e in root.children("Events", "Event")) {
                db.eventDao().insertEvent(
                    EventEntity(
                        type = e.text("type") ?: "event",
                        name = e.getAttribute("name"),
                        displayName = e.getAttribute("displayName"),
                        category = e.text("category")
                    )
                )
            }
        }
        if (selections.eventConfigs) {
            for (e in root.children("EventConfigs", "EventConfig")) {
                // volumeType goes through VolumeType.valueOf, which throws on an unknown name and
                // so fails the whole import; a missing or empty value falls back to SYSTEM.
                db.eventConfigDao().insert(
                    EventConfig(
                        id = e.int("id", 0),
                        event = e.getAttribute("event"),
                        taskType = e.text("taskType"),
                        taskData = e.text("taskData"),
                        volumeType = e.text("volumeType")?.let { VolumeType.valueOf(it) } ?: VolumeType.SYSTEM,
                        volumePercentage = e.int("volumePercentage", 100),
                        playCount = e.int("playCount", 1),
                        position = e.int("position", 0),
                        telegramChatId = e.text("telegramChatId"),
                        telegramGroupName = e.text("telegramGroupName"),
                        safeLandingEnabled = e.bool("safeLandingEnabled", false),
                        safeLandingDoNotSendTimeout = e.int("safeLandingDoNotSendTimeout", 60),
                        safeLandingSoundFile = e.getAttribute("safeLandingSoundFile"),
                        safeLandingVolumeType = e.text("safeLandingVolumeType") ?: "SYSTEM",
                        safeLandingVolumePercentage = e.int("safeLandingVolumePercentage", 100),
                        safeLandingPlayCount = e.int("safeLandingPlayCount", 1),
                        safeLandingReminderTimeout = e.int("safeLandingReminderTimeout", 30),
                        configGroup = e.getAttribute("configGroup"),
                        isEnabled = e.bool("isEnabled", true)
                    )
                )
            }
        }
        if (selections.messages) {
            for (e in root.children("Messages", "Message")) {
                // The message body is the element's text content, not an attribute; the id is read
                // as an Int and widened to Long.
                db.messageDao().insertMessage(Message(id = e.int("id", 0).toLong(), title = e.getAttribute("title"), content = e.textContent))
            }
        }
        if (selections.telegramConfiguredChats) {
            for (e in root.children("TelegramConfiguredChats", "TelegramConfiguredChat")) {
                // The id is always 0, so ids in the file are ignored; a dateConfigured that is not
                // a number becomes 0.
                db.chatDao().insertChat(
                    TelegramConfiguredChat(
                        id = 0,
                        chatId = e.getAttribute("chatId"),
                        chatTitle = e.getAttribute("chatTitle"),
                        isGroup = e.bool("isGroup", false),
                        dateConfigured = e.getAttribute("dateConfigured").toLongOrNull() ?: 0L
                    )
                )
            }
        }
        if (selections.datastore) {
            // Only the first DataStore element is read; without one, prefNodes is null and only
            // restoreAir3Flag runs.
            val prefNodes = (root.getElementsByTagName("DataStore").item(0) as Element?)?.getElementsByTagName("Preference")
            // Both steps run inside one DataStore edit, so they are committed together.
            DataStoreHolder.getDataStore().edit { prefs ->
                prefs.restoreAir3Flag(ConfigUtils.isInstantLiftSupported(context))
                if (prefNodes != null) {
                    prefs.importXmlPreferences(prefNodes, ConfigUtils.isInstantLiftSupported(context), ConfigUtils.isZelloAvailable(context))
                }
            }
        }
        // Runs even if no later section is chosen; the settings, GoPro and tracklog sections all
        // write through SettingsRepository.
        SettingsRepository.initialize(context)
        if (selections.settings) {
            for (e in root.children("Settings", "Setting")) {
                val value = e.getAttribute("value")
                // Unknown keys are logged and skipped; telegram_validated is true only for "true",
                // in any case.
                when (e.getAttribute("key")) {
                    "pilot_name" -> SettingsRepository.savePilotName(value)
                    "user_id" -> SettingsRepository.saveUserId(value)
                    "telegram_validated" -> SettingsRepository.setTelegramValidated(value.toBoolean())
                    "cached_chats" -> SettingsRepository.saveChats(gson.fromJson(value, ChatsTypeToken().type))
                    else -> Log.w("ConfigImporter", "Setting not imported: ${e.getAttribute("key")}")
                }
            }
        }
        // Branches are tried in order: the config table is saved through saveConfigTable, not the
        // editor; keys ending in "_enabled" become booleans; two named keys become Ints; the rest
        // become Floats. A value that doesn't parse is dropped silently, e.g. lift_beep_count "3"
        // stores 3, but "abc" stores nothing.
        if (selections.soundPrefs) {
            val soundPrefs = SoundPreferences(context)
            val editor = soundPrefs.preferences.edit()
            for (e in root.children("SoundPreferences", "SoundPreference")) {
                val key = e.getAttribute("key")
                val value = e.getAttribute("value")
                when {
                    key == "sound_config_table" -> soundPrefs.saveConfigTable(gson.fromJson(value, SoundConfigsTypeToken().type))
                    key == "vario_sound_type" -> editor.putString(key, value)
                    key.endsWith("_enabled") -> editor.putBoolean(key, value.toBoolean())
                    key == "lift_beep_count" || key == "weak_lift_resolution_cm" -> value.toIntOrNull()?.let { editor.putInt(key, it) }
                    else -> value.toFloatOrNull()?.let { editor.putFloat(key, it) }
                }
            }
            // One apply after the loop, so all editor writes land together.
            editor.apply()
        }
        // Only the first LiftSensitivity element counts; a missing or non-numeric level gives
        // preset 0.
        if (selections.liftSensitivity) {
            (root.getElementsByTagName("LiftSensitivity").item(0) as Element?)?.let { e ->
                InstantPreferences(context).applyPreset(e.int("level", 0))
            }
        }
        if (selections.goProConfigs) {
            // Each element writes the same settings, so with several GoProConfig elements the last
            // one wins.
            for (e in root.children("GoProConfigs", "GoProConfig")) {
                SettingsRepository.saveSelectedGoProAddress(e.getAttribute("selectedAddress"))
                SettingsRepository.saveSelectedGoProName(e.getAttribute("selectedName"))
                SettingsRepository.saveSelectedGoProModel(e.getAttribute("selectedModel"))
                SettingsRepository.saveGoProTurnOffScreen(e.bool("turnOffScreen", false))
                SettingsRepository.saveGoProPowerOffDelay(e.int("powerOffDelay", 5))
                SettingsRepository.saveGoProAutoOffMinutes(e.int("autoOffMinutes", 0))
            }
        }
        if (selections.tracklogExportConfigs) {
            for (e in root.children("TracklogExportConfigs", "TracklogExportConfig")) {
                // The password and the tdd/vol fields are never taken from the file; they are
                // passed as null.
                SettingsRepository.saveTracklogExportConfig(
                    serverKey = e.getAttribute("serverKey"), user = e.getAttribute("user"), pass = null,
                    glider = e.text("glider"), uploadDelay = e.int("uploadDelay", 0),
                    customServerUrl = e.text("customServerUrl"), gliderType = e.int("gliderType", 0),
                    civlId = e.text("civlId"), lastName = e.text("lastName"), competitionId = e.text("competitionId"),
                    competitionName = e.text("competitionName"), dhvClass = e.text("dhvClass"),
                    pilotSafety = e.text("pilotSafety"), pilotQuality = e.text("pilotQuality"),
                    tddCupId = null, tddCupName = null, volWingClass = null, volManufacturer = null, volGliderType = null
                )
            }
            (root.getElementsByTagName("TracklogFolder").item(0) as Element?)?.let { SettingsRepository.saveTracklogFolderUri(it.getAttribute("uri")) }
        }
        // Sent after every section has been written.
        context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        Log.d("ConfigImporter", "Imported config from $fileName")
        Result.success(Unit)
    } catch (e: Exception) {
        Log.e("ConfigImporter", "Import failed: ${e.message}", e)
        Result.failure(e)
    }
}

/**
 * Takes the first section element anywhere below this one, then every matching tag at any depth
 * under it, since getElementsByTagName searches all descendants; an empty list when the section is
 * absent.
 */
private fun Element.children(section: String, tag: String): List<Element> {
    val parent = getElementsByTagName(section).item(0) as Element? ?: return emptyList()
    val nodes = parent.getElementsByTagName(tag)
    return (0 until nodes.length).map { nodes.item(it) as Element }
}

/**
 * Null both when the attribute is absent and when it is empty.
 */
private fun Element.text(name: String): String? = if (hasAttribute(name)) getAttribute(name).ifEmpty { null } else null
/**
 * A missing attribute reads as "", which fails to parse, so the default is used; so does a value
 * like "12a".
 */
private fun Element.int(name: String, default: Int): Int = getAttribute(name).toIntOrNull() ?: default
/**
 * The default applies only when the attribute is absent; a present value other than "true" gives
 * false, e.g. isEnabled="yes" becomes false.
 */
private fun Element.bool(name: String, default: Boolean): Boolean = if (hasAttribute(name)) getAttribute(name).toBoolean() else default
