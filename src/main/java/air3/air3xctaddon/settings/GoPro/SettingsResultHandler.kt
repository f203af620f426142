package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * A settings change handler; kind 0: the "turn off after capture" checkbox, which shows and stores
 * the new value.
 */
class SettingsResultHandler(
    private val context: Context,
    private val state: MutableState<*>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        when (kind) {
            else -> {
                // Nothing checks this cast at runtime, so state must hold a Boolean. A wrong type
                // only fails where the value is later read.
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = value
                // The shown state changes first, then the value is saved, blocking until written.
                SettingsRepository.saveGoProTurnOffScreen(value)
            }
        }
    }
}
