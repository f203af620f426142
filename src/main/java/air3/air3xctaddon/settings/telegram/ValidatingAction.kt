package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

/**
 * The click of a validating button: marks [validating] (the button reads the same state to disable itself while it is
 * true), then runs [action].
 */
class ValidatingAction(private val action: () -> Unit, private val validating: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Set before the action so the button disables even while the action runs. Nothing here
        // sets it back to false.
        validating.value = true
        action()
    }
}
