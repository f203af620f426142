/*
 * SelectionUpdater is a Compose checkbox callback bound to one selection key. When invoked, it
 * replaces the whole selections state with a copy in which only that key's flag is set to the
 * given value. The selector decides whether the held value is treated as an ExportSelections or an
 * ImportSelections. The shared settingsUnlocked state gates the "settings" key. The private copy
 * extensions below supply the named-argument copy that the when branches call.
 */
package air3.air3xctaddon.configuration

import androidx.compose.runtime.MutableState

/**
 * The selections value must hold an ExportSelections when selector is 0 and an ImportSelections
 * otherwise, or the casts in invoke throw a ClassCastException on the first toggle.
 */
public class SelectionUpdater(
    val key: String,
    val settingsUnlocked: MutableState<Boolean>,
    val selections: MutableState<Any>,
    val selector: Int // 0 for ExportSelections, otherwise ImportSelections
) : (Boolean) -> Unit {
    /**
     * The result is always assigned to selections.value rather than a field being changed in
     * place, so state readers see an assignment on every accepted toggle.
     */
    override fun invoke(value: Boolean) {
        // For importing, we follow the same flow as in exporting
        // Keys in order of appearance: "liftSensitivity", "goProConfigs", "events", "messages", "soundPrefs",
        // "datastore", "tasks", "tracklogExportConfigs", "telegramConfiguredChats", "settings", "eventConfigs"
        when (selector) {
            0 -> {
                // A "settings" toggle is ignored while settingsUnlocked is false. For example, key
                // "settings" with value true and a locked state leaves the selections untouched,
                // while every other key passes this check regardless of the lock.
                if (key != "settings" || settingsUnlocked.value) {
                    // An unrecognised key reaches the else branch, which reassigns the current
                    // value after casting it, so a misspelled key changes no flag.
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
                // Any nonzero selector, such as 1 or -1, lands in this branch and gets the same
                // settings lock as the export branch.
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

// The selections are Java classes whose static copy takes every flag and a mask of those kept;
// these give them the named-argument copy the updater calls.
private fun ExportSelections.copy(tasks: Boolean = this.tasks, events: Boolean = this.events, eventConfigs: Boolean = this.eventConfigs,
    messages: Boolean = this.messages, datastore: Boolean = this.datastore, settings: Boolean = this.settings,
    soundPrefs: Boolean = this.soundPrefs, liftSensitivity: Boolean = this.liftSensitivity,
    tracklogExportConfigs: Boolean = this.tracklogExportConfigs, telegramConfiguredChats: Boolean = this.telegramConfiguredChats,
    goProConfigs: Boolean = this.goProConfigs) = ExportSelections.copy(this, tasks, events, eventConfigs, messages, datastore,
    settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats, goProConfigs, 0)

/**
 * Each parameter defaults to the receiver's current flag, so a call like copy(events = false)
 * passes every other flag through unchanged and only events differs. The last argument is 0, the
 * same as in the ExportSelections variant.
 */
private fun ImportSelections.copy(tasks: Boolean = this.tasks, events: Boolean = this.events, eventConfigs: Boolean = this.eventConfigs,
    messages: Boolean = this.messages, datastore: Boolean = this.datastore, settings: Boolean = this.settings,
    soundPrefs: Boolean = this.soundPrefs, liftSensitivity: Boolean = this.liftSensitivity,
    tracklogExportConfigs: Boolean = this.tracklogExportConfigs, telegramConfiguredChats: Boolean = this.telegramConfiguredChats,
    goProConfigs: Boolean = this.goProConfigs) = ImportSelections.copy(this, tasks, events, eventConfigs, messages, datastore,
    settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats, goProConfigs, 0)
