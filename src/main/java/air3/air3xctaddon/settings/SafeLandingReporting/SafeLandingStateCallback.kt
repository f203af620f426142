/*
 * One callable serves several settings screens. invoke casts its single argument according to
 * callbackId and writes into a pair of shared states, usually storing a value in targetState and
 * clearing flagState. The caller must pass the type each id expects, or the cast throws. Only id 2
 * returns something other than Unit.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.DisposableStateResult
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SettingsRepository

import android.util.Log

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/**
 * Single-argument state callbacks for the settings screens; [callbackId] selects
 * which pair of states is updated and how.
 */
class SafeLandingStateCallback(
    private val callbackId: Int,
    private val targetState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (callbackId) {
            0 -> handleUpdateSmsPhoneNumber(arg as String)

            1 -> handleUpdateSelectedTelegramTask(arg as Task)

            2 -> return handleDisposeCallback(arg as DisposableEffectScope)

            3 -> handleOnPilotNameCallback(arg as String)

            4 -> handleOnAttempt(arg as String)

            else -> handleValidationError(arg as String)
        }
        return Unit
    }

    private fun handleUpdateSmsPhoneNumber(phoneNumber: String) {
        // Keeps only digits and plus signs, so "+1 (555) 010-9999" becomes "+15550109999"; the
        // flag is then reset to false.
        val numericOnly = phoneNumber.replace(Regex("[^0-9+]"), "")
        targetState.value = numericOnly
        flagState.value = false
    }

    private fun handleUpdateSelectedTelegramTask(task: Task) {
        targetState.value = task
        flagState.value = false
        Log.d("SafeLandingReportingActivity", "Selected Telegram task: ${task.taskName}")
    }

    private fun handleDisposeCallback(scope: DisposableEffectScope): DisposableEffectResult {
        return DisposableStateResult(2, targetState, flagState)
    }

    /**
     * Blank names are not saved, but the flag is still cleared. targetState must hold an Int,
     * which serves as a counter raised once per saved name.
     */
    private fun handleOnPilotNameCallback(name: String) {
        if (name.isNotBlank()) {
            SettingsRepository.savePilotName(name)
            targetState.value = (targetState.value as Int) + 1
            Log.d("SettingsActivity", "Saved pilot name: $name")
        }
        flagState.value = false
    }

    private fun handleOnAttempt(input: String) {
        targetState.value = input

        // The raw text is always stored. The interval in flagState changes only for empty input
        // (0) or a whole number in 0..600, so "30" sets 30, while "601" or "abc" keeps the
        // previous value.
        if (input.isEmpty()) {
            val heartbeatInterval = 0
            flagState.value = heartbeatInterval
        } else {
            val minutes = input.toIntOrNull()
            if (minutes != null && minutes in 0..600) {
                val heartbeatInterval = minutes
                flagState.value = heartbeatInterval
            }
        }
    }

    private fun handleValidationError(error: String) {
        targetState.value = error
        flagState.value = false
    }
}
