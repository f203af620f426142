/*
 * Refreshes the protocol and power settings from SettingsRepository; the protocol flag is stored
 * per camera address, while the other two are global.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository

import androidx.compose.runtime.MutableState

internal fun loadAutoOffState(
    selectedAddress: MutableState<String?>,
    forceOldProtocol: MutableState<Boolean>,
    goProTurnOffScreen: MutableState<Boolean>,
    goProAutoOffMinutes: MutableState<String>
) {
    // A selected address is required, and a null value throws here.
    forceOldProtocol.value = SettingsRepository.getGoProForceOldProtocol(selectedAddress.value!!)
    goProTurnOffScreen.value = SettingsRepository.getGoProTurnOffScreen()
    goProAutoOffMinutes.value = SettingsRepository.getGoProAutoOffMinutes().toString()
}
