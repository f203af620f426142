/*
 * Carries out a pending sound-trigger toggle once. It checks the pending flag, logs the new value
 * and saves it through updateZelloToggleSound on an IO coroutine. It then clears the flag.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun HandleSoundTriggerToggle(
    scope: CoroutineScope,
    soundTriggerState: MutableState<Boolean>,
    soundTriggerValue: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    soundTriggerKey: Preferences.Key<Boolean>,
    triggerKey: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    timeoutState: MutableState<Boolean>,
    toastState: MutableState<in Regular?>,
    toastFlag: MutableState<Boolean>
) {
    // Handle Sound Trigger Interaction
    if (!soundTriggerState.value) return
    Log.d("ZelloConfigurationScreen", "User changed Toggle Sound Trigger to: ${soundTriggerValue.value}")
    // launch returns at once, so the flag below is cleared before the save has run. The same scope
    // is also passed on to the callee.
    scope.launch(Dispatchers.IO) {
        updateZelloToggleSound(
            dataStore, soundTriggerKey, triggerKey,
            viewModel, context, scope, soundTriggerValue,
            timeoutState, toastState, toastFlag
        )
    }
    // With the flag cleared, repeat calls return early until the UI sets it again, so one toggle
    // gives one save.
    soundTriggerState.value = false // Reset the trigger state after processing
}
