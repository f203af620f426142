/*
 * Re-reads the turn-off-screen flag from SettingsRepository into its Compose state.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository

import androidx.compose.runtime.MutableState

internal fun refreshTurnOffScreenState(goProTurnOffScreen: MutableState<Boolean>) {
    goProTurnOffScreen.value = SettingsRepository.getGoProTurnOffScreen()
}
