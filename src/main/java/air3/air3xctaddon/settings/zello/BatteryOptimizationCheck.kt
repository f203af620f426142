package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.R
import android.content.Context
import android.os.PowerManager
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checks whether Zello is exempt from battery optimizations.
 *
 * Uses [PowerManager] to query if Zello (`com.loudtalks`) is ignoring battery optimizations.
 * - If exempt, sets [exemptState] and [isIgnoringOptimizationState] to `true` and
 *   updates the preferences store for [optimizationKey] to `true`.
 * - If not exempt, shows a toast notifying the user to adjust battery settings and sets
 *   [toastVisible] to `true`.
 *
 * **Side effects:**
 * - Updates [optimizationState] reflecting the current battery optimization exemption.
 * - Updates [exemptState] and [isIgnoringOptimizationState] as `true` if exempt.
 * - Persists the value of [optimizationKey] in the datastore.
 * - May trigger a toast with information for the user.
 *
 * @param context Android context used to access [PowerManager].
 * @param scope CoroutineScope used to persist changes to the datastore.
 * @param optimizationState Mutable state holding the result of the exemption query.
 * @param exemptState Mutable state flagged when the exemption is granted.
 * @param isIgnoringOptimizationState Mutable state set to `true` when the exemption is granted.
 * @param store DataStore to update preferences.
 * @param optimizationKey Preference key representing battery optimization exemption state.
 * @param toastState Mutable state holding the current toast to display.
 * @param toastVisible Mutable state controlling whether the toast is visible.
 */
fun batteryOptimizationCheck(
    context: Context,
    scope: CoroutineScope,
    optimizationState: MutableState<Boolean>,
    exemptState: MutableState<Boolean>,
    isIgnoringOptimizationState: MutableState<Boolean>,
    store: DataStore<Preferences>,
    optimizationKey: Preferences.Key<Boolean>,
    toastState: MutableState<ZelloComponentBase?>,
    toastVisible: MutableState<Boolean>,
) {
    // The query is about the package "com.loudtalks", not this app, so the result reflects that
    // package's exemption.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    // The result is stored before branching so observers see the latest answer even when no toast
    // is shown.
    optimizationState.value = powerManager.isIgnoringBatteryOptimizations("com.loudtalks")
    if (optimizationState.value == true) {
        // Both states are set only on the exempt path; the non-exempt path leaves them unchanged
        // rather than forcing them to false.
        exemptState.setBusy(true)
        isIgnoringOptimizationState.value = true
        // The DataStore write runs on the IO dispatcher and is fire-and-forget, so the caller does
        // not wait for it to finish persisting.
        scope.launch(Dispatchers.IO) {
            // Only `true` is ever persisted here; a missing exemption never writes `false` to the
            // store.
            store.edit { prefs -> prefs[optimizationKey] = true }
        }
    } else {
        val toastText = context.getString(R.string.battery_optimization_restricted)
        // The warning stays for 8 seconds via the Regular duration, which the timeout effect uses
        // directly.
        toastState.value = Regular(toastText, 8_000L)
        toastVisible.setEnabledFlag(true)
    }
}
