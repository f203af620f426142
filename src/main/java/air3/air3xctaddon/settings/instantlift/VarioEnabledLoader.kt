/*
 * Seeds the state from the repository's current value, then follows every store change by passing
 * each snapshot to a new VarioEnabledCollector.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class VarioEnabledLoader(
    private val store: DataStore<Preferences>,
    private val state: MutableState<Boolean>
) {
	suspend operator fun CoroutineScope.invoke() {
		state.value = SettingsRepository.isInstantLiftAndVarioSoundEnabled()
		// collectLatest cancels an unfinished update when a newer snapshot comes in. It suspends
		// until the scope is cancelled, so nothing after it in the caller runs before then.
		store.data.collectLatest { VarioEnabledCollector(state)(it) }
	}
}
