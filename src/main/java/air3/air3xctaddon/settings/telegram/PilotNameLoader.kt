/*
 * Copies the stored pilot name into Compose state, using an empty string when none is stored.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.runtime.MutableState

class PilotNameLoader(
    private val pilotNameState: MutableState<String>
) {
    fun run() {
        pilotNameState.value = SettingsRepository.getPilotName() ?: ""
    }
}
