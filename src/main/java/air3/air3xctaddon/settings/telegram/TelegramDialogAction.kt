/*
 * Four click handlers of the Telegram settings dialogs share this one function object. Each
 * instance holds two captured values, an owner and a kind, and invoke casts them to the types that
 * kind expects. Every field is typed Any, so a kind paired with the wrong arguments fails with a
 * ClassCastException when clicked, not when constructed.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.ChatDao
import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click actions of the Telegram settings screens, selected by [kind].
 */
class TelegramDialogAction(
    private val capturedState1: Any,
    private val owner: Any,
    private val capturedState2: Any,
    private val kind: Int
) : () -> Unit {

    /**
     * Takes owner first and forwards it into the primary constructor's second slot. Both captured
     * values must be MutableState here, which fits kinds 0, 2 and the else branch but not kind 1,
     * whose captured values are lambdas.
     */
    constructor(
        owner: Any,
        capturedState1: MutableState<*>,
        capturedState2: MutableState<*>,
        kind: Int
    ) : this(capturedState1, owner, capturedState2, kind)

    override fun invoke() {
        // Any kind other than 0, 1 or 2 falls into the else branch, so kind 3 or -1 both reset the
        // credentials.
        when (kind) {
            0 -> {
                // Adds the selected available chat in the background
                val capturedChat = (capturedState1 as MutableState<*>).value as TelegramChat?
                    ?: return
                (owner as CoroutineScope).launch(
                    block = configureTelegramChatsDialogCoroutine(capturedChat, capturedState2 as ChatDao, capturedState1 as MutableState<TelegramChat?>)
                )
            }
            // The update callback gets a copy of the current state with only showNoInternetDialog
            // set to false; the second lambda runs only after that update.
            1 -> {
                val callback = capturedState1 as (TelegramDialogState) -> Unit
                val state = owner as TelegramDialogState
                callback.invoke(state.copy(showNoInternetDialog = false))
                (capturedState2 as () -> Unit).invoke()
            }
            2 -> {
                // Starts authentication only when Telegram is installed and not yet validated
                val activity = owner as TelegramSettingsActivity
                val showAuthenticationDialog = capturedState1 as MutableState<Boolean>
                val showTelegramNotInstalledDialog = capturedState2 as MutableState<Boolean>
                // An already validated setup is left untouched. Otherwise the stored user id and
                // validation flag are cleared before the dialog opens, so authentication starts
                // from empty credentials.
                if (TelegramSettingsActivity.isTelegramInstalled(activity)) {
                    if (!SettingsRepository.isTelegramValidated()) {
                        SettingsRepository.clearUserId()
                        SettingsRepository.clearTelegramValidated()
                        showAuthenticationDialog.value = true
                        Log.d("TelegramSettingsActivity", "Initiating Telegram authentication")
                    }
                } else {
                    showTelegramNotInstalledDialog.value = true
                    Log.d("TelegramSettingsActivity", "Telegram not installed, showing dialog")
                }
            }
            else -> {
                // Stops validation, shows the given text and resets the stored credentials
                val reason = owner as String
                val isValidating = capturedState1 as MutableState<Boolean>
                val errorMessage = capturedState2 as MutableState<String?>
                // The owner string becomes the shown error, and the stored credentials are cleared
                // after the UI state is set.
                isValidating.value = false
                errorMessage.value = reason
                SettingsRepository.clearUserId()
                SettingsRepository.clearTelegramValidated()
            }
        }
    }
}
