/*
 * Copies the instant lift vario flag from one Preferences snapshot into a Compose state. A missing
 * key gives false.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.Preferences

class VarioEnabledCollector(private val state: MutableState<Boolean>) {
	suspend operator fun invoke(preferences: Preferences) {
		state.value = preferences[SettingsRepository.ENABLE_INSTANT_LIFT_VARIO_KEY] ?: false
	}
}
