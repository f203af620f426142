package air3.air3xctaddon.settings.zello

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Sets default values for all Zello-related toggle settings.
 *
 * Initializes the following preferences to `true` in the provided [MutablePreferences] store:
 * - Enable Zello
 * - Instant Lift/Vario Sound
 * - Show Volume Change
 * - Show Battery Restriction
 * - Disable Battery Optimization
 *
 * Sets text preferences to their default values:
 * - [soundPromptKey] to `"ZelloToggleSound"`
 * - [timeOutKey] to `"ZelloTimeOut"`
 *
 * @param prefs Mutable preferences store to be updated.
 * @param enableKey Preference key for enabling Zello.
 * @param soundKey Preference key for enabling instant Lift/Vario sound.
 * @param volumeKey Preference key for allowing volume changes.
 * @param batteryKey Preference key for showing battery restrictions.
 * @param optimizationKey Preference key for disabling battery optimization.
 */
fun setZelloToggleDefaults(
    prefs: MutablePreferences,
    enableKey: Preferences.Key<Boolean>,
    soundKey: Preferences.Key<Boolean>,
    volumeKey: Preferences.Key<Boolean>,
    batteryKey: Preferences.Key<Boolean>,
    optimizationKey: Preferences.Key<Boolean>,
    soundPromptKey: Preferences.Key<String>,
    timeOutKey: Preferences.Key<String>,
) {
    // Every boolean toggle defaults to on; this mirrors the reset function, which turns the same
    // five keys off.
    prefs[enableKey] = true
    prefs[soundKey] = true
    prefs[volumeKey] = true
    prefs[batteryKey] = true
    prefs[optimizationKey] = true
    // The string values are fixed literal defaults written into the same edit as the toggles.
    prefs[soundPromptKey] = "ZelloToggleSound"
    // Reset removes this key instead of blanking it, so readers must treat an absent value as
    // unset.
    prefs[timeOutKey] = "ZelloTimeOut"
}
