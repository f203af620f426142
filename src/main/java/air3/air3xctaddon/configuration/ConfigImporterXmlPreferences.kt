/*
 * Copies Preference elements from an imported XML NodeList into a DataStore edit. Each element's
 * key selects a branch that decides the stored type (boolean, string or int). Keys tied to instant
 * lift or Zello are gated on the two capability flags. When a feature is missing, its booleans are
 * forced to false while its string event keys are skipped. Keys that match no branch are only
 * logged.
 */
package air3.air3xctaddon.configuration

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/**
 * The receiver must be the MutablePreferences of a DataStore edit. Values are written in document
 * order, so a key that appears twice keeps its last value.
 */
internal fun MutablePreferences.importXmlPreferences(
    prefNodes: NodeList,
    deviceSupportsInstantLift: Boolean,
    zelloAvailability: Boolean
) {
    for (i in 0 until prefNodes.length) {
        val node = prefNodes.item(i)
        // Skips text, comment and other non-element nodes, along with any element not tagged
        // Preference, so a mixed child list is accepted.
        if (node !is Element || node.tagName != "Preference") continue
        val key = node.getAttribute("key")
        val value = node.getAttribute("value")
        Log.d("ConfigImporter", "Processing XML preference: key=$key, value=$value")
        // Branches are tested top to bottom and the first match wins.
        when {
            // Instant lift vario setting
            key == "enable_instant_lift_vario_sound" || key == "instant_lift_vario_enabled" -> {
                // toBoolean() is true only for "true" in any letter case, so "1" or "yes" yields
                // false.
                val xmlValue = value.toBoolean()
                // Example: value "true" on a device without instant lift stores false.
                val finalValue = if (deviceSupportsInstantLift) xmlValue else false
                // Both accepted keys are written under enable_instant_lift_vario_sound, so a file
                // holding both keeps whichever comes last.
                this[booleanPreferencesKey("enable_instant_lift_vario_sound")] = finalValue
                Log.d("ConfigImporter", "Imported instant lift vario preference: xmlValue=$xmlValue, deviceSupported=$deviceSupportsInstantLift, finalValue=$finalValue")
            }
            // Stored as read, with no capability check.
            key == "enable_go_pro" -> {
                this[booleanPreferencesKey(key)] = value.toBoolean()
                Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
            }
            // Device-specific instant lift vario events (start/stop/toggle/takeoff/landing)
            key in listOf("takeoff_vario_event", "landing_vario_event", "start_vario_event", "stop_vario_event", "toggle_vario_event") -> {
                // When unsupported, nothing is written, so whatever the preferences already hold
                // for this key stays.
                if (deviceSupportsInstantLift) {
                    this[stringPreferencesKey(key)] = value
                    Log.d("ConfigImporter", "Imported DataStore String Preference: key=$key, value=$value")
                } else {
                    Log.d("ConfigImporter", "Skipping instant lift vario preference (feature not available): key=$key")
                }
            }
            // Zello-dependent button actions - only import if Zello is available
            key in listOf("zello_timeout_event", "zello_toggle_event", "zello_trigger_event") -> {
                // As with the vario events, an unavailable Zello means the key is not written at
                // all.
                if (zelloAvailability) {
                    this[stringPreferencesKey(key)] = value
                    Log.d("ConfigImporter", "Imported DataStore String Preference: key=$key, value=$value")
                } else {
                    Log.d("ConfigImporter", "Skipping Zello-related preference (Zello not available): key=$key")
                }
            }
            // Instant lift vario triggers
            key in listOf("enable_takeoff_vario_trigger", "enable_landing_vario_trigger", "enable_start_vario_trigger", "enable_stop_vario_trigger", "enable_toggle_vario_trigger") -> {
                if (deviceSupportsInstantLift) {
                    this[booleanPreferencesKey(key)] = value.toBoolean()
                    Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
                } else {
                    // Writing false instead of skipping makes sure the trigger ends up off even if
                    // the file said true.
                    this[booleanPreferencesKey(key)] = false
                    Log.d("ConfigImporter", "Disabled instant lift vario trigger (feature not available): key=$key")
                }
            }
            // Zello-dependent trigger settings - only import if Zello is available
            key in listOf("play_zello_sounds", "enable_timeout", "enable_zello_trigger", "enable_timeout_trigger", "enable_toggle_sound_trigger") -> {
                if (zelloAvailability) {
                    this[booleanPreferencesKey(key)] = value.toBoolean()
                    Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
                } else {
                    // Force disable Zello-related settings if Zello not available
                    this[booleanPreferencesKey(key)] = false
                    Log.d("ConfigImporter", "Disabled Zello-related preference (Zello not available): key=$key")
                }
            }
            // XCTrack button intent
            key == "xctrack_button_intent" -> {
                this[booleanPreferencesKey(key)] = value.toBoolean()
                Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
            }
            // Dynamic boolean checked state
            key.endsWith("_isChecked") -> {
                // Any key with this suffix is stored as a boolean, so new checked-state keys
                // import without their own branch.
                this[booleanPreferencesKey(key)] = value.toBoolean()
                Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
            }
            // Int timeout, 60 when the value is not a number
            key == "timeout_second_stroke" -> {
                // Example: "45" stores 45, while "abc" or "4.5" stores 60.
                this[intPreferencesKey(key)] = value.toIntOrNull() ?: 60
                Log.d("ConfigImporter", "Imported DataStore Int Preference: key=$key, value=$value")
            }
            // Enable Zello feature - check requirements before importing
            key == "enable_zello" -> {
                val enableZello = value.toBoolean()
                // True is stored only when the file asks for it and Zello is available. Every
                // other combination stores false.
                if (enableZello && zelloAvailability) {
                    this[booleanPreferencesKey(key)] = true
                    Log.d("ConfigImporter", "Imported and enabled Zello: requirements met")
                } else {
                    this[booleanPreferencesKey(key)] = false
                    // The warning is raised only when Zello was requested but is unavailable. A
                    // plain false value logs at debug level.
                    if (enableZello && !zelloAvailability) {
                        Log.w("ConfigImporter", "Zello requirements not met during import - feature disabled")
                    } else {
                        Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=false")
                    }
                }
            }
            // Unknown preference
            else -> {
                // Unmatched keys are dropped without being written, and the import carries on with
                // the next node.
                Log.w("ConfigImporter", "Unknown DataStore preference key: $key, value: $value")
            }
        }
    }
}
