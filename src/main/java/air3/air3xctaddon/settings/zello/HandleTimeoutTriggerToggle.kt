/*
 * Carries out a pending timeout-trigger toggle once. Inside one DataStore edit it stores the new
 * Boolean, then either registers the ZelloTimeOut event under triggerKey or removes both. Last, it
 * broadcasts UPDATE_EVENTS. The edit runs on an IO coroutine while the pending flag is cleared
 * right away. The toast is posted from a nested Main coroutine.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun HandleTimeoutTriggerToggle(
    scope: CoroutineScope,
    timeoutTriggerState: MutableState<Boolean>,
    timeoutTriggerValue: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    timeoutTriggerKey: Preferences.Key<Boolean>,
    triggerKey: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    timeoutState: MutableState<Boolean>,
    toastState: MutableState<in Regular?>,
    toastFlag: MutableState<Boolean>
) {
    // Handle Timeout Trigger Interaction
    if (!timeoutTriggerState.value) return
    Log.d("ZelloConfigurationScreen", "User changed Timeout Trigger to: ${timeoutTriggerValue.value}")
    scope.launch(Dispatchers.IO) {
        dataStore.edit { prefs ->
            prefs[timeoutTriggerKey] = timeoutTriggerValue.value
            // Both conditions must hold to register the event. For example, with the toggle on but
            // readFlag(timeoutState) false, the else branch runs and the key and event are
            // removed.
            if (timeoutTriggerValue.value && readFlag(timeoutState)) {
                prefs[triggerKey] = "ZelloTimeOut"
                val message = context.getString(R.string.event_zello_timeout)
                viewModel.addEvent("Internal", "ZelloTimeOut", message)
                // The toast's Compose state is written on the Main dispatcher, not on the IO
                // thread running the edit.
                scope.launch(Dispatchers.Main) {
                    val msg = context.getString(R.string.timeout_trigger_enabled_toast)
                    toastState.value = Regular(msg, 6000L)
                    setEnabledFlag(toastFlag, true)
                }
            } else {
                prefs.remove(triggerKey)
                viewModel.removeEvent("ZelloTimeOut")
            }
            // The broadcast is sent in both branches. It comes from inside the edit block, so it
            // goes out before DataStore commits the new values.
            context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        }
    }
    timeoutTriggerState.value = false // Reset the trigger state after processing
}
