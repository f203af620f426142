/*
 * Builds an XML snapshot of the add-on's configuration from the user's export choices and hands it
 * to ConfigUtils to be written, returning the resulting string in a Result. It first reads each
 * selected source: the Room DAOs, SettingsRepository, the DataStore and SoundPreferences. It then
 * creates a Configuration root whose attributes record version, date, increment and the selected
 * component names. Next it appends one child element per selected, non-empty section, in a fixed
 * order: Tasks, Events, EventConfigs, Messages, tracklog data, Settings, DataStore, sound, lift
 * sensitivity, Telegram chats and GoPro. Tasks, events and event configs drop entries of listed
 * system types and categories before writing. Any exception during reading, building or writing is
 * logged and returned as a failure rather than thrown.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.Event
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.flow.first
import org.w3c.dom.Element

/**
 * Callers must unwrap the Result. On success it holds the string returned by
 * ConfigUtils.exportConfigDocument. On failure it holds the caught exception.
 */
suspend fun exportConfigBlock(context: Context, selections: ExportSelections): Result<String> {
    return try {
        val db = AppDatabase.getDatabase(context)
        val taskDao = db.taskDao()
        val eventDao = db.eventDao()
        val eventConfigDao = db.eventConfigDao()
        val messageDao = db.messageDao()
        val telegramDao = db.chatDao()
        // SettingsRepository is initialized with the context before any of its getters run further
        // down, in the settings, tracklog and GoPro blocks.
        SettingsRepository.initialize(context)
        // The same DataStore serves both the DataStore section and the separate enable_go_pro
        // check near the end.
        val dataStore = DataStoreHolder.getDataStore()
        val soundPrefs = SoundPreferences(context)

        // Lire les données selon la sélection
        val tasks = if (selections.tasks) taskDao.getAll() else emptyList()
        // observeEvents returns a flow; first() suspends for its first emission and keeps that
        // list as a one-time snapshot, so the export does not go on collecting later changes.
        val events = if (selections.events) eventDao.observeEvents().first() else emptyList()
        val eventConfigs = if (selections.eventConfigs) eventConfigDao.getAll() else emptyList()
        // Same snapshot approach as events: one emission of the messages flow is taken and the
        // flow is not collected further.
        val messages = if (selections.messages) messageDao.observeMessages().first() else emptyList()
        val telegramConfiguredChats = if (selections.telegramConfiguredChats) {
            telegramDao.getAll()
        } else emptyList()

        // Lists and objects are flattened to JSON strings with Gson so each fits in one attribute
        // value. bot_info is null when getCachedBotInfo returns null, and null values are dropped
        // when the Settings element is written.
        val settingsMap = if (!selections.settings) emptyMap() else
            mapOf(
                "pilot_name" to SettingsRepository.getPilotName(),
                "user_id" to SettingsRepository.getUserId(),
                "telegram_validated" to SettingsRepository.isTelegramValidated().toString(),
                "cached_chats" to Gson().toJson(SettingsRepository.getCachedChats()),
                "bot_info" to SettingsRepository.getCachedBotInfo()?.let { Gson().toJson(it) }
            )

        // Récupérer les préférences DataStore seulement si demandées
        val dataStorePrefs = if (!selections.datastore) {
            // When unselected the map stays empty, so the DataStore block below writes nothing.
            emptyMap()
        } else {
            // first() takes one snapshot of the current preferences.
            val prefs = dataStore.data.first()
            Log.d("ConfigExporter", "DataStore contains ${prefs.asMap().size} preferences")
            
            // Filtrer les préférences à exporter en excluant is_air3_device
            val prefsToExport = prefs.asMap()
                .filterKeys { key -> key.name != "is_air3_device" }
                .mapKeys { (key, _) -> key.name }
                .mapValues { (key, value) -> 
                    val stringValue = value.toString()
                    // Logs each exported key and value one by one.
                    Log.d("ConfigExporter", "Exporting DataStore preference: $key = $stringValue")
                    stringValue
                }
            
            // Vérifier spécifiquement zello_timeout_event seulement si datastore est sélectionné
            when {
                selections.datastore && prefsToExport.containsKey("zello_timeout_event") -> {
                    Log.d("ConfigExporter", "zello_timeout_event found: ${prefsToExport["zello_timeout_event"]}")
                }
                selections.datastore -> {
                    Log.w("ConfigExporter", "zello_timeout_event NOT found in DataStore preferences!")
                    Log.d("ConfigExporter", "Available keys: ${prefsToExport.keys.joinToString(", ")}")
                }
            }
            
            // The filtered name-to-string map becomes the value of the whole if expression.
            prefsToExport
        }

        // Build config XML
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val document = builder.newDocument()
        val rootElement: Element = document.createElement("Configuration")
        // The version attribute is the literal 20, the same figure written as V20 into the file
        // name below.
        rootElement.setAttribute("version", 20.toString())
        // The date is formatted as ddMMyy in the device locale, giving a six-character
        // day-month-year string that the file name reuses.
        rootElement.setAttribute(
            "date",
            SimpleDateFormat("ddMMyy", Locale.getDefault()).format(Date())
        )
        // The increment comes from ConfigUtils.nextConfigIndex. It is read back from this
        // attribute when naming the file, so the name and the root attribute carry the same
        // number.
        rootElement.setAttribute("increment", ConfigUtils.nextConfigIndex(context).toString())
        
        // Ajouter la liste des composants exportés
        val exportedComponents = mutableListOf<String>()
        if (selections.tasks) exportedComponents.add("Tasks")
        if (selections.events) exportedComponents.add("Events")
        if (selections.eventConfigs) exportedComponents.add("EventConfigs")
        if (selections.messages) exportedComponents.add("Messages")
        if (selections.datastore) exportedComponents.add("DataStore")
        if (selections.settings) exportedComponents.add("Settings")
        if (selections.soundPrefs) exportedComponents.add("SoundPrefs")
        if (selections.liftSensitivity) exportedComponents.add("LiftSensitivity")
        if (selections.telegramConfiguredChats) exportedComponents.add("TelegramChats")
        if (selections.goProConfigs) exportedComponents.add("GoProConfigs")
        if (selections.tracklogExportConfigs) exportedComponents.add("TracklogConfigs")
        
        // Joined with commas; for example, selecting tasks and messages gives "Tasks,Messages".
        rootElement.setAttribute("exportedComponents", exportedComponents.joinToString(","))
        // The root is attached first. Sections appended to rootElement afterwards still end up
        // inside the document, which can hold only one root element.
        document.appendChild(rootElement)

        // tasks is empty when unselected, so both checks together skip the whole section when
        // there is nothing to write.
        if (selections.tasks && tasks.isNotEmpty()) {
            // Tasks whose type is in this list are dropped before writing, so a Tasks element
            // appears only if some other type remains. For example, three tasks of which one is
            // ZELLO_PTT give two Task elements and the log "Exported 2 custom tasks (filtered from
            // 3 total)".
            val tasksToExport = tasks.filter { task ->
                task.taskType !in listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE", "TOGGLE_WEAKLIFT", "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TOGGLE_GOPRO_RECORDING", "TAKE_GOPRO_PHOTO", "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE", "POWER_OFF_GOPRO", "ZELLO_PTT")
            }
            
            if (tasksToExport.isNotEmpty()) {
                val tasksElem = document.createElement("Tasks")
                for (task in tasksToExport) {
                // Every Task gets id and taskType, and the remaining attributes depend on the
                // type. Types not named below fall to the else branch, which writes taskData,
                // taskName and launchInBackground.
                val taskElem = document.createElement("Task").apply {
                    setAttribute("id", task.id.toString())
                    setAttribute("taskType", task.taskType)
                    when (task.taskType) {
                        "LaunchApp" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                            setAttribute("launchInBackground", task.launchInBackground.toString())
                        }
                        "SendMessageAndPosition" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                        }
                        "SendTelegramMessage" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                        }
                        "SendTelegramPosition" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                        }
                        "START_INSTANT_VARIO" -> {
                            setAttribute("taskName", task.taskName)
                            // Skip taskData and launchInBackground for this task
                        }
                        "STOP_INSTANT_VARIO" -> {
                            setAttribute("taskName", task.taskName)
                            // Skip taskData and launchInBackground for this task
                        }
                        "START_STOP_INSTANT_VARIO_TOGGLE" -> {
                            setAttribute("taskName", task.taskName)
                            // Skip taskData and launchInBackground for this task
                        }
                        "TOGGLE_WEAKLIFT" -> {
                            setAttribute("taskName", task.taskName)
                            // Skip taskData and launchInBackground for this task
                        }
                        "ExportTracklog" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                        }
                        "SafeLandingReporting" -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                            // A SafeLandingReporting task carries its whole safe-landing setup as
                            // attributes, with numbers and booleans written through toString.
                            setAttribute("safeLandingEnabled", task.safeLandingEnabled.toString())
                            setAttribute("safeLandingDoNotSendTimeout", task.safeLandingDoNotSendTimeout.toString())
                            setAttribute("safeLandingSoundFile", task.safeLandingSoundFile)
                            setAttribute("safeLandingVolumeType", task.safeLandingVolumeType)
                            setAttribute("safeLandingVolumePercentage", task.safeLandingVolumePercentage.toString())
                            setAttribute("safeLandingPlayCount", task.safeLandingPlayCount.toString())
                            setAttribute("safeLandingReminderTimeout", task.safeLandingReminderTimeout.toString())
                        }
                        else -> {
                            setAttribute("taskData", task.taskData)
                            setAttribute("taskName", task.taskName)
                            setAttribute("launchInBackground", task.launchInBackground.toString())
                        }
                    }
                }
                tasksElem.appendChild(taskElem)
                }
                // The Tasks element is attached to the root only after all its children are built,
                // and only when at least one task survived the filter.
                rootElement.appendChild(tasksElem)
                Log.d("ConfigExporter", "Exported ${tasksToExport.size} custom tasks (filtered from ${tasks.size} total)")
            } else {
                Log.d("ConfigExporter", "No custom tasks to export")
            }
        }

        if (selections.events && events.isNotEmpty()) {
            // Exporter seulement les événements personnalisés (non prédéfinis)
            val customEvents = events.filterNot { event ->
                // Exclure les événements prédéfinis qui existent déjà dans ALL_LINGERING_EVENTS
                MainViewModel.ALL_LINGERING_EVENTS.any { it is Event && it.name == event.name } ||
                // Exclure les événements système (Go Pro, Vario, etc.)
                event.category in listOf("Go Pro", "Vario", "Zello") ||
                event.name == "KeyEvent" ||
                event.name.startsWith("BUTTON_")
            }
            
            if (customEvents.isNotEmpty()) {
                val eventsElem = document.createElement("Events")
                for (event in customEvents) {
                    // Events are written without an id: only type, name, displayName and category.
                    val eventElem = document.createElement("Event").apply {
                        setAttribute("type", event.type)
                        setAttribute("name", event.name)
                        setAttribute("displayName", event.displayName)
                        // A null category is written as an empty attribute value.
                        setAttribute("category", event.category ?: "")
                    }
                    eventsElem.appendChild(eventElem)
                }
                rootElement.appendChild(eventsElem)
                Log.d("ConfigExporter", "Exported ${customEvents.size} custom events (filtered from ${events.size} total)")
            } else {
                Log.d("ConfigExporter", "No custom events to export")
            }
        }

        if (selections.eventConfigs && eventConfigs.isNotEmpty()) {
            // Exporter seulement les configurations d'événements personnalisés
            val customEventConfigs = eventConfigs.filterNot { config ->
                // Exclure les configurations liées aux groupes système (Go Pro, Vario, Zello)
                config.configGroup in listOf("Go Pro", "Vario", "Zello")
            }
            
            if (customEventConfigs.isNotEmpty()) {
                val eventConfigsElem = document.createElement("EventConfigs")
                for (config in customEventConfigs) {
                    // Options communes à toutes les tâches
                    val eventConfigElem = document.createElement("EventConfig").apply {
                        setAttribute("id", config.id.toString())
                        setAttribute("event", config.event)
                        setAttribute("taskType", config.taskType)
                        setAttribute("position", config.position.toString())
                        setAttribute("configGroup", config.configGroup)
                        setAttribute("isEnabled", config.isEnabled.toString())
                        
                        when (config.taskType) {
                            "TOGGLE_WEAKLIFT", "START_STOP_INSTANT_VARIO_TOGGLE", "STOP_INSTANT_VARIO", "START_INSTANT_VARIO", "ZELLO_PTT" -> {
                                // Ces tâches n'ont pas de configuration spéciale
                            }
                            "ExportTracklog", "LaunchApp" -> {
                                // Ces tâches n'ont pas d'identifiant de chat telegram
                                setAttribute("taskData", config.taskData)
                                // Nullable strings are written as "" so the attribute is present
                                // even when unset.
                                setAttribute("telegramGroupName", config.telegramGroupName ?: "")
                            }
                            "Sound" -> {
                                setAttribute("taskData", config.taskData)
                                // Ajouter les paramètres de volume
                                setAttribute("volumeType", config.volumeType.toString())
                                setAttribute("volumePercentage", config.volumePercentage.toString())
                                setAttribute("playCount", config.playCount.toString())
                            }
                            "SafeLandingReporting" -> {
                                setAttribute("taskData", config.taskData)
                                setAttribute("telegramGroupName", config.telegramGroupName ?: "")
                                setAttribute("safeLandingEnabled", config.safeLandingEnabled.toString())
                                setAttribute("safeLandingDoNotSendTimeout", config.safeLandingDoNotSendTimeout.toString())
                                setAttribute("safeLandingSoundFile", config.safeLandingSoundFile ?: "")
                                // A missing safeLandingVolumeType is written as SYSTEM rather than
                                // left empty.
                                setAttribute("safeLandingVolumeType", config.safeLandingVolumeType ?: "SYSTEM")
                                setAttribute("safeLandingVolumePercentage", config.safeLandingVolumePercentage.toString())
                                setAttribute("safeLandingPlayCount", config.safeLandingPlayCount.toString())
                                setAttribute("safeLandingReminderTimeout", config.safeLandingReminderTimeout.toString())
                            }
                            
                            "SendMessageAndPosition", "SendTelegramMessage", "SendTelegramPosition" -> {
                                setAttribute("taskData", config.taskData)
                                // The three messaging types are the only ones that export
                                // telegramChatId, again as "" when null.
                                setAttribute("telegramChatId", config.telegramChatId ?: "")
                                setAttribute("telegramGroupName", config.telegramGroupName ?: "")
                            }

                            else -> {
                                // Any other task type exports only taskData beyond the common
                                // attributes.
                                setAttribute("taskData", config.taskData)
                            }
                        }
                    }
                    eventConfigsElem.appendChild(eventConfigElem)
                }
                rootElement.appendChild(eventConfigsElem)
                Log.d("ConfigExporter", "Exported ${customEventConfigs.size} custom event configurations (filtered from ${eventConfigs.size} total)")
            } else {
                Log.d("ConfigExporter", "No custom event configurations to export")
            }
        }

        // Messages are not filtered: every message in the snapshot is written.
        if (selections.messages && messages.isNotEmpty()) {
            val messagesElem = document.createElement("Messages")
            for (msg in messages) {
                val msgElem = document.createElement("Message").apply {
                    setAttribute("id", msg.id.toString())
                    setAttribute("title", msg.title)
                    // The content goes in as a text child of the Message element, while the title
                    // is an attribute.
                    appendChild(document.createTextNode(msg.content))
                }
                messagesElem.appendChild(msgElem)
            }
            rootElement.appendChild(messagesElem)
            Log.d("ConfigExporter", "Exported ${messages.size} messages")
        }

        // Tracklog configs are read here from SettingsRepository rather than in the upfront reads.
        // The element is written only when the map has entries.
        if (selections.tracklogExportConfigs) {
            val tracklogConfigs = SettingsRepository.getTracklogExportConfigs()
            if (tracklogConfigs.isNotEmpty()) {
                val configsElem = document.createElement("TracklogExportConfigs")
                // The map key is not used; the serverKey attribute comes from the config value
                // itself.
                for ((serverKey, config) in tracklogConfigs) {
                    // Only the fields named here are written, so no password attribute appears in
                    // the output. The server-specific blocks below add fields for highcloud, for
                    // xcglobe and for any key starting with leonardo_.
                    val configElem = document.createElement("TracklogExportConfig").apply {
                        setAttribute("serverKey", config.serverKey)
                        setAttribute("user", config.user)
                        setAttribute("glider", config.glider ?: "")
                        setAttribute("uploadDelay", config.uploadDelay.toString())
                        
                        // HighCloud spécifique
                        if (config.serverKey == "highcloud") {
                            setAttribute("civlId", config.civlId ?: "")
                            setAttribute("lastName", config.lastName ?: "")
                            setAttribute("competitionId", config.competitionId ?: "")
                            setAttribute("competitionName", config.competitionName ?: "")
                            setAttribute("dhvClass", config.dhvClass ?: "")
                            setAttribute("pilotSafety", config.pilotSafety ?: "")
                            setAttribute("pilotQuality", config.pilotQuality ?: "")
                        }
                        
                        // XCGlobe spécifique
                        if (config.serverKey == "xcglobe") {
                            setAttribute("gliderType", config.gliderType.toString())
                        }
                        
                        // Leonardo spécifique
                        if (config.serverKey.startsWith("leonardo_")) {
                            setAttribute("customServerUrl", config.customServerUrl ?: "")
                        }
                        

                    }
                    configsElem.appendChild(configElem)
                }
                rootElement.appendChild(configsElem)
                Log.d("ConfigExporter", "Exported ${tracklogConfigs.size} tracklog export configurations (without passwords)")
            }
        }

        // The folder URI shares the tracklog flag but goes into its own TracklogFolder element,
        // and is omitted when getTracklogFolderUri returns null.
        if (selections.tracklogExportConfigs) {
            val tracklogFolderUri = SettingsRepository.getTracklogFolderUri()
            if (tracklogFolderUri != null) {
                val folderElem = document.createElement("TracklogFolder").apply {
                    setAttribute("uri", tracklogFolderUri)
                }
                rootElement.appendChild(folderElem)
                Log.d("ConfigExporter", "Exported tracklog folder URI: $tracklogFolderUri")
            }
        }

        // When selected, settingsMap always has its five keys, so the Settings element is always
        // created. Entries with a null value are skipped; for example, a missing bot_info leaves
        // four Setting children.
        if (selections.settings && settingsMap.isNotEmpty()) {
            val settingsElem = document.createElement("Settings")
            for ((key, value) in settingsMap) {
                if (value != null) {
                    val settingElem = document.createElement("Setting").apply {
                        setAttribute("key", key)
                        setAttribute("value", value.toString())
                    }
                    settingsElem.appendChild(settingElem)
                }
            }
            rootElement.appendChild(settingsElem)
            Log.d("ConfigExporter", "Exported ${settingsMap.size} settings")
        }

        // takeoff_vario_event and landing_vario_event are dropped here, on top of the earlier
        // is_air3_device filter. For example, 12 preferences that include both keys give "Exported
        // 10 DataStore preferences (filtered 2 obsolete)".
        if (selections.datastore && dataStorePrefs.isNotEmpty()) {
            // Filtrer les préférences à exporter (exclure les événements obsolètes)
            val filteredDataStorePrefs = dataStorePrefs.filterKeys { key ->
                key !in listOf("takeoff_vario_event", "landing_vario_event")
            }
            
            val dataStoreElem = document.createElement("DataStore")
            for ((key, value) in filteredDataStorePrefs) {
                val prefElem = document.createElement("Preference").apply {
                    setAttribute("key", key)
                    // The value is the toString text built when the DataStore was read.
                    setAttribute("value", value)
                }
                dataStoreElem.appendChild(prefElem)
                Log.d("ConfigExporter", "Added DataStore preference to XML: $key = $value")
            }
            rootElement.appendChild(dataStoreElem)
            Log.d("ConfigExporter", "Exported ${filteredDataStorePrefs.size} DataStore preferences (filtered ${dataStorePrefs.size - filteredDataStorePrefs.size} obsolete)")
        }

        // Unlike the database sections, sound preferences are written in full whenever selected,
        // with no emptiness check.
        if (selections.soundPrefs) {
            val soundPrefsElem = document.createElement("SoundPreferences")
            val gson = com.google.gson.Gson()
            // The whole config table is serialized to one JSON string and stored as the
            // sound_config_table value.
            val configTableJson = gson.toJson(soundPrefs.configTable)
            
            // Most values come from SoundPreferences properties. Three are read straight from its
            // underlying preferences, with fallbacks of 1 and 0.4f used when the key is absent. A
            // null vario sound type is written as CLASSIC.
            val soundPrefsMap = mapOf(
                "vario_sound_enabled" to soundPrefs.isVarioSoundEnabled.toString(),
                "lift_sound_enabled" to soundPrefs.isLiftSoundEnabled.toString(),
                "lift_beep_count" to soundPrefs.preferences.getInt("lift_beep_count", 1).toString(),
                "weak_lift_enabled" to soundPrefs.isWeakLiftEnabled.toString(),
                "climb_threshold" to soundPrefs.climbThreshold.toString(),
                "sink_threshold" to soundPrefs.sinkThreshold.toString(),
                "volume" to soundPrefs.volume.toString(),
                "initial_averaging_interval" to soundPrefs.initialAveragingInterval.toString(),
                "following_averaging_interval" to soundPrefs.preferences.getFloat("following_averaging_interval", 0.4f).toString(),
                "weak_lift_low_threshold" to soundPrefs.weakLiftLowThreshold.toString(),
                "weak_lift_averaging_interval" to soundPrefs.preferences.getFloat("weak_lift_averaging_interval", 0.4f).toString(),
                "weak_lift_resolution_cm" to soundPrefs.weakLiftResolutionCm.toString(),
                "dynamic_frequency_enabled" to soundPrefs.isDynamicFrequencyEnabled.toString(),
                "vario_sound_type" to (soundPrefs.varioSoundType?.name ?: "CLASSIC"),
                "sound_config_table" to configTableJson
            )
            
            // Each of the fifteen entries becomes a SoundPreference element with key and value
            // attributes.
            for ((key, value) in soundPrefsMap) {
                val prefElem = document.createElement("SoundPreference").apply {
                    setAttribute("key", key)
                    setAttribute("value", value)
                }
                soundPrefsElem.appendChild(prefElem)
            }
            rootElement.appendChild(soundPrefsElem)
            Log.d("ConfigExporter", "Exported ${soundPrefsMap.size} sound preferences")
        }

        if (selections.liftSensitivity) {
            val instantPrefs = InstantPreferences(context)
            // The level written is whatever findMatchingPreset returns, in its toString form,
            // together with the two calibration flags.
            val liftSensitivityLevel = instantPrefs.findMatchingPreset()
            val liftSensitivityElem = document.createElement("LiftSensitivity").apply {
                setAttribute("level", liftSensitivityLevel.toString())
                setAttribute("isCalibrated", instantPrefs.isCalibrated.toString())
                setAttribute("useCalibratedValues", instantPrefs.isUseCalibratedValues.toString())
            }
            rootElement.appendChild(liftSensitivityElem)
            Log.d("ConfigExporter", "Exported lift sensitivity level: $liftSensitivityLevel")
        }

        // Chats come from the database snapshot taken at the start; dateConfigured is written
        // through toString.
        if (selections.telegramConfiguredChats && telegramConfiguredChats.isNotEmpty()) {
            val telegramConfiguredChatsElem = document.createElement("TelegramConfiguredChats")
            for (chat in telegramConfiguredChats) {
                val chatElem = document.createElement("TelegramConfiguredChat").apply {
                    setAttribute("chatId", chat.chatId)
                    setAttribute("chatTitle", chat.chatTitle)
                    setAttribute("isGroup", chat.isGroup.toString())
                    setAttribute("dateConfigured", chat.dateConfigured.toString())
                }
                telegramConfiguredChatsElem.appendChild(chatElem)
            }
            rootElement.appendChild(telegramConfiguredChatsElem)
            Log.d("ConfigExporter", "Exported ${telegramConfiguredChats.size} telegram configured chats")
        }

        // The GoPro block reads "enable_go_pro" straight from the DataStore, so it does not depend
        // on the DataStore selection being on.
        if (selections.goProConfigs) {
            // Extraire les préférences GoPro depuis les DataStore préférences
            val goProEnabled = dataStore.data.first()[booleanPreferencesKey("enable_go_pro")] ?: false
            
            if (goProEnabled) {
                // Créer un élément GoPro pour sauvegarder la configuration sélectionnée
                val goProElem = document.createElement("GoProConfigs")
                val goProConfig = document.createElement("GoProConfig").apply {
                    // An unset GoPro address, name or model is written as an empty string.
                    setAttribute("selectedAddress", SettingsRepository.getSelectedGoProAddress() ?: "")
                    setAttribute("selectedName", SettingsRepository.getSelectedGoProName() ?: "")
                    setAttribute("selectedModel", SettingsRepository.getSelectedGoProModel() ?: "")
                    setAttribute("turnOffScreen", SettingsRepository.getGoProTurnOffScreen().toString())
                    setAttribute("powerOffDelay", SettingsRepository.getGoProPowerOffDelay().toString())
                    setAttribute("autoOffMinutes", SettingsRepository.getGoProAutoOffMinutes().toString())
                }
                goProElem.appendChild(goProConfig)
                rootElement.appendChild(goProElem)
                Log.d("ConfigExporter", "Exported GoPro configuration")
            }
        }

        // Build file name
        val exportedItemsStr = if (exportedComponents.size == 11) "Full" else exportedComponents.joinToString("") { it.take(4) }
        // Date and increment are read back from the root attributes so the file name matches them.
        // With increment 7 and the selection above, the name is
        // AIR3_XCT_Addon_config_TaskMessSoun_V20_ddMMyy_7.xml, with the six date characters in
        // place of ddMMyy.
        val dateStr = rootElement.getAttribute("date")
        val incStr = rootElement.getAttribute("increment")
        val fileName = "AIR3_XCT_Addon_config_${exportedItemsStr}_V20_$dateStr" + "_" + "$incStr.xml"
        // ConfigUtils.exportConfigDocument writes the document under this name. The string it
        // returns becomes the success value.
        val fileUri = ConfigUtils.exportConfigDocument(context, document, fileName)
        
        Log.d("ConfigExporter", "Exported config (${exportedComponents.joinToString(", ")}) to $fileUri")
        Result.success(fileUri)
    } catch (e: Exception) {
        Log.e("ConfigExporter", "Export failed: ${e.message}", e)
        Result.failure(e)
    }
}
