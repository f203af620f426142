/*
 * Writes one fixed value into a shared MutableState<Any?> on each call, and caseIndex decides the
 * value: null, true, false, or, for case 19, an incremented counter. Some cases also log under a
 * tag that names the dialog. Only case 19 touches SettingsRepository. Because the state is typed
 * Any?, the caller must pair each index with a state whose value type fits what that case writes.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Callback that updates a dialog's MutableState when invoked.
 * [caseIndex] selects which update runs; used for open/dismiss/cancel callbacks in Telegram dialogs.
 */
class DialogStateSetter(
    private val caseIndex: Int,
    private val state: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            // Cases 0 to 2 and 8 clear the state to null, so a nullable selection held there goes
            // away.
            0 -> state.value = null
            1 -> state.value = null
            2 -> state.value = null
            3 -> { Log.d("ConfigureTelegramChatsDialog", "Opening TelegramGroupSetupDialog"); state.value = true }
            4 -> { Log.d("ConfigureTelegramChatsDialog", "TelegramGroupSetupDialog onDismiss called"); state.value = false }
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = null
            9 -> { Log.d("SendMessageAndPositionConfigDialog", "Add Message button clicked, showing message dialog"); state.value = true }
            10 -> state.value = false
            11 -> { Log.d("SendTelegramMessageConfigDialog", "Add Message button clicked, showing message dialog"); state.value = true }
            12 -> state.value = false
            13 -> { Log.d("TelegramChatSetupDialog", "Admin warning dialog dismissed"); state.value = false }
            14 -> { Log.d("TelegramChatSetupDialog", "Add Bot to Chat clicked"); state.value = true }
            15 -> { Log.d("TelegramChatSetupDialog", "Admin warning Cancel clicked"); state.value = false }
            16 -> state.value = false
            17 -> state.value = false
            18 -> state.value = false
            19 -> {
                // The stored authentication is cleared before the counter changes, so anything
                // reacting to the new value already sees the cleared state.
                SettingsRepository.clearTelegramValidated()
                SettingsRepository.clearUserId()
                // The state must hold a Number, or a null or non-numeric value makes the cast
                // throw. Example: 3 becomes 4, and the new value lets observers see that a change
                // happened.
                state.value = (state.value as Number).toInt() + 1
                Log.d("TelegramSettingsActivity", "Cleared Telegram authentication")
            }
            20 -> state.value = true
            21 -> state.value = false
            22 -> state.value = true
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = false
            26 -> state.value = false
            27 -> state.value = false
            else -> state.value = false
        }
    }
}
