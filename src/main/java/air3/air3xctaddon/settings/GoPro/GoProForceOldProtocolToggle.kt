/*
 * Handles a change of the force-old-protocol switch: it updates the shown switch state, stores the
 * choice for the selected GoPro address, then applies the protocol change in the background.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GoProForceOldProtocolToggle(private val scope: CoroutineScope, private val forceOldProtocolState: MutableState<Boolean>, private val selectedAddressState: State<String?>, private val dataStore: DataStore<Preferences>, private val enableGoProKey: Preferences.Key<Boolean>, private val context: Context) : (Boolean) -> Unit {
    override fun invoke(forceOldProtocol: Boolean) {
        forceOldProtocolState.value = forceOldProtocol
        // A GoPro must be selected; a null address throws here and nothing is saved.
        val address = selectedAddressState.value!!
        SettingsRepository.saveGoProForceOldProtocol(address, forceOldProtocol)
        // Launched in the given scope, so invoke returns before the change is applied.
        scope.launch {
            applyProtocolChange(dataStore, enableGoProKey, context, forceOldProtocol)
        }
    }
}
