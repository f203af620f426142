/*
 * Records the Zello toggle sound choice in DataStore and keeps the matching event in step. When
 * sound is both enabled and allowed, it stores the event key, registers the event with the view
 * model and shows a toast. Otherwise it removes the key and the event. It then broadcasts an
 * events update.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun updateZelloToggleSound(
    dataStore: DataStore<Preferences>,
    ZELLO_TOGGLE_SOUND_FLAG: Preferences.Key<Boolean>,
    ZELLO_TOGGLE_SOUND: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    isPlaySoundEnabled: MutableState<Boolean>,
    isPlaySoundsAllowed: MutableState<Boolean>,
    toastMessage: MutableState<in Regular?>,
    showToast: MutableState<Boolean>
) {
    // The flag key follows isPlaySoundEnabled even when sounds are not allowed, so it can be true
    // while the event is removed.
    dataStore.edit { events ->
        events[ZELLO_TOGGLE_SOUND_FLAG] = isPlaySoundEnabled.value
        // Both states must be true. If either is false, the else branch drops the event from
        // storage and from the view model.
        if (isPlaySoundEnabled.value && isPlaySoundsAllowed.value) {
            events[ZELLO_TOGGLE_SOUND] = "ZelloToggleSound"
            val eventName = context.getString(R.string.event_zello_toggle_sound)
            viewModel.addEvent("Internal", "ZelloToggleSound", eventName)
            // The toast state is set through scope on the Main dispatcher, not from inside the
            // edit block.
            scope.launch(Dispatchers.Main) {
                val eventEnabledMessage = context.getString(R.string.toggle_sound_trigger_enabled_toast)
                toastMessage.value = Regular(eventEnabledMessage, 6000L)
                showToast.value = true
            }
        } else {
            // Removing a key that is absent leaves the preferences unchanged, so this branch can
            // safely repeat.
            events.remove(ZELLO_TOGGLE_SOUND)
            viewModel.removeEvent("ZelloToggleSound")
        }
    }
    // Sent once the edit is committed, so receivers read the new preferences.
    val refresh = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(refresh)
}
