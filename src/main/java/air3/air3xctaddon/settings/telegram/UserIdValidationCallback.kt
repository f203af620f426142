/*
 * Passes the chosen user id to the result handler and only then clears the validating flag, so the
 * flag stays true while the handler runs.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

class UserIdValidationCallback(
    private val onUserIdSelected: TelegramAuthResultHandler,
    private val isValidatingState: MutableState<Boolean>,
    val variant: Int
) : (String) -> Unit {
    override fun invoke(userId: String) {
        onUserIdSelected(userId)
        isValidatingState.value = false
    }
}
