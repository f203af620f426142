/*
 * Fills two caller-owned states: whether a launch intent exists for the checked package, and the
 * enabled flag read from SettingsRepository.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.settings.SettingsRepository

import android.content.Context

import androidx.compose.runtime.MutableState

suspend fun loadZelloState(
    context: Context,
    zelloInstalled: MutableState<Boolean>,
    zelloEnabledState: MutableState<Boolean>
) {
    zelloInstalled.value = context.packageManager.getLaunchIntentForPackage("com.loudtalks") != null
    zelloEnabledState.value = SettingsRepository.isZelloEnabled()
}
