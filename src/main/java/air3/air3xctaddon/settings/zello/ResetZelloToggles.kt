package air3.air3xctaddon.settings.zello

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Resets all Zello-related toggle settings to their disabled state.
 *
 * Sets the following boolean preferences to `false` in the provided [MutablePreferences]:
 * - Enable Zello ([enableKey])
 * - Instant Lift/Vario Sound ([soundKey])
 * - Show Volume Change ([volumeKey])
 * - Show Battery Restriction ([batteryKey])
 * - Disable Battery Optimization ([optimizationKey])
 *
 * Also removes the stored values for [soundPromptKey] and [timeOutKey],
 * clearing them from preferences.
 *
 * This function does not immediately persist changes; they will be applied when
 * the [MutablePreferences] instance is committed to the DataStore.
 *
 * @param prefs [MutablePreferences] instance where the values will be updated and removed.
 */
fun resetZelloToggles(
    prefs: MutablePreferences,
    enableKey: Preferences.Key<Boolean>,
    soundKey: Preferences.Key<Boolean>,
    volumeKey: Preferences.Key<Boolean>,
    batteryKey: Preferences.Key<Boolean>,
    optimizationKey: Preferences.Key<Boolean>,
    soundPromptKey: Preferences.Key<String>,
    timeOutKey: Preferences.Key<String>,
) {
    // All five booleans are written as explicit false rather than removed, so a read after reset
    // finds false, not an absent key.
    prefs[enableKey] = false
    prefs[soundKey] = false
    prefs[volumeKey] = false
    prefs[batteryKey] = false
    prefs[optimizationKey] = false
    // The two string keys are removed outright; readers then get null and fall back to their own
    // defaults.
    prefs.remove(soundPromptKey)
    prefs.remove(timeOutKey)
}
