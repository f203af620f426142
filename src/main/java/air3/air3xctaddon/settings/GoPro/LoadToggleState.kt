/*
 * Copies the turn-off-screen flag and the power-off delay from SettingsRepository into their
 * Compose states, overwriting them.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository

import androidx.compose.runtime.MutableState

internal fun loadToggleState(
    goProTurnOffScreen: MutableState<Boolean>,
    goProPowerOffDelay: MutableState<Int>
) {
    goProTurnOffScreen.value =
        SettingsRepository.getGoProTurnOffScreen()
    goProPowerOffDelay.value =
        SettingsRepository.getGoProPowerOffDelay()

}
