/*
 * Handles the string result of two flows on the Telegram settings screen: for kind 0 a successful
 * authentication delivering a user ID, otherwise a newly entered pilot name. Both paths persist
 * the value through SettingsRepository, bump recomposition triggers and then resume whatever
 * Telegram task was parked in the pending task type by opening its dialog. A task resumes only
 * when its prerequisites hold (authenticated and a non-blank pilot name, plus Telegram installed
 * in the pilot name path). Otherwise a warning or requirement dialog is shown and the task type
 * stays set for the next attempt.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import androidx.compose.runtime.MutableState

// The pilot name branch (kind != 0) reuses the same nine state slots for other states.
class TelegramAuthResultHandler(
    private val activity: TelegramSettingsActivity,
    private val authenticationTrigger: MutableState<*>,
    private val pilotNameTrigger: MutableState<*>,
    private val showAuthenticationDialog: MutableState<*>,
    private val pendingTelegramTaskType: MutableState<*>,
    private val showPilotNameWarningDialog: MutableState<*>,
    private val showTelegramPositionDialog: MutableState<*>,
    private val showTelegramMessageDialog: MutableState<*>,
    private val showMessageAndPositionSafeLandingDialog: MutableState<*>,
    private val showConfigureChatsDialog: MutableState<*>,
    private val kind: Int
) : (String) -> Unit {
    /**
     * The casts below are unchecked, so a slot holding the wrong value type only fails when its
     * value is read or written, not at the cast itself.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: String) {
        when (kind) {
            0 -> {
                val userId = input
                val authenticationTrigger = this.authenticationTrigger as MutableState<Int>
                val pilotNameTrigger = this.pilotNameTrigger as MutableState<Int>
                val showAuthenticationDialog = this.showAuthenticationDialog as MutableState<Boolean>
                val pendingTelegramTaskType = this.pendingTelegramTaskType as MutableState<String?>
                val showPilotNameWarningDialog = this.showPilotNameWarningDialog as MutableState<Boolean>
                val showTelegramPositionDialog = this.showTelegramPositionDialog as MutableState<Boolean>
                val showTelegramMessageDialog = this.showTelegramMessageDialog as MutableState<Boolean>
                val showMessageAndPositionSafeLandingDialog =
                    this.showMessageAndPositionSafeLandingDialog as MutableState<Boolean>
                val showConfigureChatsDialog = this.showConfigureChatsDialog as MutableState<Boolean>
                Log.d(
                    "TelegramSettingsActivity",
                    "Authentication succeeded with user ID: $userId"
                )
                // The user ID and validated flag are stored before the triggers change, so
                // anything recomposing on the triggers reads the new values from the repository.
                SettingsRepository.saveUserId(userId)
                SettingsRepository.setTelegramValidated(true)
                // The triggers are counters: incrementing always changes their value, which makes
                // observers re-read settings even when the stored data looks the same.
                authenticationTrigger.value += 1
                pilotNameTrigger.value += 1
                showAuthenticationDialog.value = false

                // Reset authentication state
                activity.authenticationPending.value = false
                // Clearing onAuthResult and the pending flag ends this authentication round, so a
                // later resume cannot route the same result back into this handler.
                activity.onAuthResult = null

                // Post-authentication logic: Check for pending task type
                when (val taskType = pendingTelegramTaskType.value) {
                    "ConfigureChats", "SendTelegramMessage", "SendMessageAndPositionSafeLanding", "SendTelegramPosition" -> {
                        // A null or blank name opens the warning and leaves the task type set, so
                        // the pilot name branch below can pick the task up once a name is entered.
                        val currentPilotName = SettingsRepository.getPilotName()
                        if (currentPilotName.isNullOrBlank()) {
                            showPilotNameWarningDialog.value = true
                            // Keep taskType to re-trigger after valid input
                        } else {
                            // Pilot name valid and Telegram authenticated, trigger operation
                            when (taskType) {
                                "SendTelegramPosition" -> showTelegramPositionDialog.value = true
                                "SendTelegramMessage" -> showTelegramMessageDialog.value = true
                                "SendMessageAndPositionSafeLanding" -> showMessageAndPositionSafeLandingDialog.value = true
                                "ConfigureChats" -> showConfigureChatsDialog.value = true
                            }
                            // Cleared only after the matching dialog was requested, so each parked
                            // task is resumed at most once.
                            pendingTelegramTaskType.value = null
                        }
                    }
                    // No pending task type or an unknown one, just reset
                    else -> pendingTelegramTaskType.value = null
                }
            }
            else -> {
                val newPilotName = input
                // Slots are read under their pilot-name meanings here; for example the second
                // constructor argument holds the pending task type and the ninth holds the pilot
                // name dialog flag.
                val pilotNameTrigger = this.authenticationTrigger as MutableState<Int>
                val pendingTelegramTaskType = this.pilotNameTrigger as MutableState<String?>
                val showTelegramPositionDialog = this.showAuthenticationDialog as MutableState<Boolean>
                val showTelegramMessageDialog = this.pendingTelegramTaskType as MutableState<Boolean>
                val showMessageAndPositionSafeLandingDialog =
                    this.showPilotNameWarningDialog as MutableState<Boolean>
                val showConfigureChatsDialog = this.showTelegramPositionDialog as MutableState<Boolean>
                val showTelegramNotInstalledDialog = this.showTelegramMessageDialog as MutableState<Boolean>
                val showTelegramAuthRequiredDialog =
                    this.showMessageAndPositionSafeLandingDialog as MutableState<Boolean>
                val showPilotNameDialog = this.showConfigureChatsDialog as MutableState<Boolean>
                // A blank name saves and resumes nothing, but the dialog still closes at the end.
                if (!newPilotName.isBlank()) {
                    SettingsRepository.savePilotName(newPilotName)
                    pilotNameTrigger.value += 1
                    // Installation is checked again in the else-if, so a missing Telegram app
                    // shows the not-installed dialog ahead of the auth-required one; auth-required
                    // appears only when Telegram is installed but not validated.
                    if (SettingsRepository.isTelegramValidated() && TelegramSettingsActivity.isTelegramInstalled(activity)) {
                        // Resume the task that was waiting for a pilot name
                        when (pendingTelegramTaskType.value) {
                            "ConfigureChats" -> showConfigureChatsDialog.value = true
                            "SendTelegramMessage" -> showTelegramMessageDialog.value = true
                            "SendMessageAndPositionSafeLanding" -> showMessageAndPositionSafeLandingDialog.value = true
                            "SendTelegramPosition" -> showTelegramPositionDialog.value = true
                        }
                        pendingTelegramTaskType.value = null
                    } else if (!TelegramSettingsActivity.isTelegramInstalled(activity)) {
                        showTelegramNotInstalledDialog.value = true
                    } else {
                        showTelegramAuthRequiredDialog.value = true
                    }
                }
                // Runs for every input, blank or not, so the pilot name dialog always closes.
                showPilotNameDialog.value = false
            }
        }
    }
}
