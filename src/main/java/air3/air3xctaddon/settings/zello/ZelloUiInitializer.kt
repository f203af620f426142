/*
 * Loads the Zello settings screen's Compose states from a preferences snapshot. If the integration
 * is enabled, it then checks for the Zello app and may queue a warning dialog. A missing app
 * switches the integration off both in state and in DataStore. Otherwise, a pending battery
 * restriction raises the battery dialog unless it was already shown.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.R
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun initializeZelloUiState(
    coroutineScope: CoroutineScope,
    context: Context,
    uiReady: MutableState<Boolean>,
    preferencesState: State<Preferences>,
    zelloKey: Preferences.Key<Boolean>,
    soundsKey: Preferences.Key<Boolean>,
    timeoutTriggerKey: Preferences.Key<Boolean>,
    stickyTriggerKey: Preferences.Key<Boolean>,
    invertTriggerKey: Preferences.Key<Boolean>,
    pttTimeoutKey: Preferences.Key<Int>,
    zelloInstalledState: MutableState<Boolean>,
    playSoundsState: MutableState<Boolean>,
    pttTimeoutEnabledState: MutableState<Boolean>,
    pttTimeoutTriggerToggleState: MutableState<Boolean>,
    invertPttTriggerToggleState: MutableState<Boolean>,
    pttTimeoutInputState: MutableState<String>,
    batteryOptimizationDisabledState: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    dialogState: MutableState<Any?>,
    showWarningState: MutableState<Boolean>,
    batteryWarningAlreadyShownState: MutableState<Boolean>
) {
    // Calling this before uiReady is set leaves every state untouched.
    if (!uiReady.value) return
    Log.d("ZelloConfigurationScreen", "Initializing UI state from DataStore...")
    val zelloEnabled = preferencesState.value[zelloKey] ?: false
    val soundsEnabled = preferencesState.value[soundsKey] ?: false
    val timeoutEnabled = preferencesState.value[timeoutTriggerKey] ?: false
    val stickyEnabled = preferencesState.value[stickyTriggerKey] ?: false
    val invertEnabled = preferencesState.value[invertTriggerKey] ?: false
    // Absent keys fall back to false, and the timeout falls back to 20, so a store without these
    // keys shows "20" in the input.
    val timeoutSeconds = preferencesState.value[pttTimeoutKey] ?: 20
    // zelloInstalledState takes the stored enabled flag here, not a package check; the
    // launch-intent test below may lower it.
    zelloInstalledState.value = zelloEnabled
    playSoundsState.value = soundsEnabled
    pttTimeoutEnabledState.value = timeoutEnabled
    // The sticky key feeds the timeout-trigger toggle, and the invert key feeds the invert toggle.
    pttTimeoutTriggerToggleState.value = stickyEnabled
    invertPttTriggerToggleState.value = invertEnabled
    pttTimeoutInputState.value = timeoutSeconds.toString()
    if (zelloEnabled) {
        val batteryOptimizationDisabled = batteryOptimizationDisabledState.value
        // A null launch intent for com.loudtalks is taken to mean the app is not installed.
        if (context.packageManager.getLaunchIntentForPackage("com.loudtalks") == null) {
            // Zello app is missing: switch the integration off and tell the user
            zelloInstalledState.value = false
            // The state changes at once, while the stored flag is cleared later on the IO
            // dispatcher.
            coroutineScope.launch(Dispatchers.IO) {
                dataStore.edit { it[zelloKey] = false }
            }
            val installMsg = context.getString(R.string.zello_not_installed_toast)
            dialogState.value = Warning(installMsg, 10000)
            showWarningState.value = true  // Force dialog to show
        } else if (!batteryOptimizationDisabled && !batteryWarningAlreadyShownState.value) {
            // Zello is still subject to battery optimization: show the warning
            val warningMsg = context.getString(R.string.zello_battery_restricted_warning)
            dialogState.value = BatteryDialog(warningMsg)
            showWarningState.value = true  // Force dialog to show
        }
    }
    Log.d("ZelloConfigurationScreen", "UI initialized: zello=$zelloEnabled, sounds=$soundsEnabled, timeout=$timeoutEnabled, timeoutTrig=$stickyEnabled, toggleTrig=$invertEnabled")
}
