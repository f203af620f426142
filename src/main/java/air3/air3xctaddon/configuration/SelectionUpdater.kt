package air3.air3xctaddon.configuration

import androidx.compose.runtime.MutableState

/**
 * A callback for one checkbox. Each call replaces the whole selections object with a copy in which
 * only the field named by key changes, so Compose sees a new state value.
 */
public class SelectionUpdater(
    val key: String,
    val settingsUnlocked: MutableState<Boolean>,
    val selections: MutableState<Any>,
    val selector: Int // 0 for ExportSelections, otherwise ImportSelections
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // For importing, we follow the same flow as in exporting
        // Keys in order of appearance: "liftSensitivity", "goProConfigs", "events", "messages", "soundPrefs",
        // "datastore", "tasks", "tracklogExportConfigs", "telegramConfiguredChats", "settings", "eventConfigs"
        when (selector) {
            0 -> {
                // The "settings" toggle is ignored while settings are locked. Every other key is
                // always applied.
                if (key != "settings" || settingsUnlocked.value) {
                    // An unknown key reassigns the same object unchanged.
                    selections.value = when (key) {
                        "liftSensitivity" -> (selections.value as ExportSelections).copy(liftSensitivity = value)
                        "goProConfigs" -> (selections.value as ExportSelections).copy(goProConfigs = value)
                        "events" -> (selections.value as ExportSelections).copy(events = value)
                        "messages" -> (selections.value as ExportSelections).copy(messages = value)
                        "soundPrefs" -> (selections.value as ExportSelections).copy(soundPrefs = value)
                        "datastore" -> (selections.value as ExportSelections).copy(datastore = value)
                        "tasks" -> (selections.value as ExportSelections).copy(tasks = value)
                        "tracklogExportConfigs" -> (selections.value as ExportSelections).copy(tracklogExportConfigs = value)
                        "telegramConfiguredChats" -> (selections.value as ExportSelections).copy(telegramConfiguredChats = value)
                        "settings" -> (selections.value as ExportSelections).copy(settings = value)
                        "eventConfigs" -> (selections.value as ExportSelections).copy(eventConfigs = value)
                        else -> selections.value as ExportSelections
                    }
                }
            }

            else -> {
                // Same lock rule as the export branch; only "settings" depends on
                // settingsUnlocked.
                if (key != "settings" || settingsUnlocked.value) {
                    selections.value = when (key) {
                        "liftSensitivity" -> (selections.value as ImportSelections).copy(liftSensitivity = value)
                        "goProConfigs" -> (selections.value as ImportSelections).copy(goProConfigs = value)
                        "events" -> (selections.value as ImportSelections).copy(events = value)
                        "messages" -> (selections.value as ImportSelections).copy(messages = value)
                        "soundPrefs" -> (selections.value as ImportSelections).copy(soundPrefs = value)
                        "datastore" -> (selections.value as ImportSelections).copy(datastore = value)
                        "tasks" -> (selections.value as ImportSelections).copy(tasks = value)
                        "tracklogExportConfigs" -> (selections.value as ImportSelections).copy(tracklogExportConfigs = value)
                        "telegramConfiguredChats" -> (selections.value as ImportSelections).copy(telegramConfiguredChats = value)
                        "settings" -> (selections.value as ImportSelections).copy(settings = value)
                        "eventConfigs" -> (selections.value as ImportSelections).copy(eventConfigs = value)
                        else -> selections.value as ImportSelections
                    }
                }
            }
        }
    }
}
