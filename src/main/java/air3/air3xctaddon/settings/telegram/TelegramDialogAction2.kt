/*
 * Handles clicks for Telegram settings actions, with a case index choosing the behavior. Cases 0
 * to 3 each pass a task name to one shared check that opens the first dialog whose condition
 * fails, in the order pilot name, Telegram validation, app installed, and finally the task dialog
 * itself. The remaining case belongs to the admin warning dialog of chat setup: it moves the
 * dialog state on to group selection and opens Telegram to add the bot, or records an error when
 * no bot info is loaded. Both constructors store different objects in the same Any fields, so each
 * branch casts them back to what its constructor put there.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

class TelegramDialogAction2 : () -> Unit {

    /**
     * Sets case 4; the fields keep their names but hold, in order, the dialog state, row scope,
     * state updater, OK handler and chat manager, and the warning flag is the admin warning
     * dialog.
     */
    constructor(
        state: TelegramDialogState,
        rowScope: RowScope,
        updateState: (TelegramDialogState) -> Unit,
        onOk: () -> Unit,
        chatManager: TelegramChatManager,
        showAdminWarningDialog: MutableState<Boolean>
    ) {
        this.caseIndex = 4
        this.owner = state
        this.pendingTelegramTaskType = rowScope
        this.showTelegramAuthRequiredDialog = updateState
        this.showTelegramNotInstalledDialog = onOk
        this.extraDialogState = chatManager
        this.showPilotNameWarningDialog = showAdminWarningDialog
    }

    // Cases 0-3 gate a Telegram task behind the pilot name, validation and install checks;
    // any other value handles the OK button of the admin warning dialog.
    private val caseIndex: Int
    private val owner: Any
    private val pendingTelegramTaskType: Any
    private val showTelegramAuthRequiredDialog: Any
    private val showTelegramNotInstalledDialog: Any
    private val extraDialogState: Any
    private val showPilotNameWarningDialog: MutableState<Boolean>

    /**
     * Used for cases 0 to 3; requestTelegramTask writes the MutableState values passed here.
     */
    constructor(
        activity: TelegramSettingsActivity,
        showPilotNameWarningDialog: MutableState<Boolean>,
        pendingTelegramTaskType: MutableState<String?>,
        showTelegramAuthRequiredDialog: MutableState<Boolean>,
        showTelegramNotInstalledDialog: MutableState<Boolean>,
        extraDialogState: MutableState<Boolean>,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.owner = activity
        this.showPilotNameWarningDialog = showPilotNameWarningDialog
        this.pendingTelegramTaskType = pendingTelegramTaskType
        this.showTelegramAuthRequiredDialog = showTelegramAuthRequiredDialog
        this.showTelegramNotInstalledDialog = showTelegramNotInstalledDialog
        this.extraDialogState = extraDialogState
    }

    @Suppress("UNCHECKED_CAST")
    private fun requestTelegramTask(taskType: String) {
        // These casts hold only for objects built by the second constructor.
        val activity = owner as TelegramSettingsActivity
        val pendingTaskType = pendingTelegramTaskType as MutableState<String?>
        val authRequiredDialog = showTelegramAuthRequiredDialog as MutableState<Boolean>
        val notInstalledDialog = showTelegramNotInstalledDialog as MutableState<Boolean>
        val taskDialog = extraDialogState as MutableState<Boolean>
        val pilotName = SettingsRepository.getPilotName()
        // A null or blank pilot name blocks everything else, so validation and install state are
        // not checked until a name is set.
        if (!pilotName.isNullOrBlank()) {
            if (!SettingsRepository.isTelegramValidated()) {
                authRequiredDialog.value = true
                // The task name is remembered only when the user is sent to fix the pilot name or
                // the validation; the not-installed and task dialogs leave it unchanged.
                pendingTaskType.value = taskType
            } else if (!TelegramSettingsActivity.isTelegramInstalled(activity)) {
                notInstalledDialog.value = true
            } else {
                taskDialog.value = true
            }
        } else {
            showPilotNameWarningDialog.value = true
            pendingTaskType.value = taskType
        }
    }

    override fun invoke() {
        when (caseIndex) {
            0 -> requestTelegramTask("SendTelegramPosition")
            1 -> requestTelegramTask("ConfigureChats")
            2 -> requestTelegramTask("SendTelegramMessage")
            3 -> requestTelegramTask("SendMessageAndPositionSafeLanding")
            else -> {
                // These casts hold only for instances built by the first constructor.
                val state = owner as TelegramDialogState
                val rowScope = pendingTelegramTaskType as RowScope
                @Suppress("UNCHECKED_CAST")
                val updateState = showTelegramAuthRequiredDialog as (TelegramDialogState) -> Unit
                @Suppress("UNCHECKED_CAST")
                val onOk = showTelegramNotInstalledDialog as () -> Unit
                val ctx = extraDialogState as TelegramChatManager
                Log.d(
                    "TelegramChatSetupDialog",
                    "Admin warning OK clicked, botInfo=${state.botInfo?.username}"
                )
                val bot = state.botInfo
                if (bot != null) {
                    // Closes group setup and opens group selection before Telegram is launched.
                    updateState.invoke(
                        state.copy(
                            showGroupSetupDialog = false,
                            showSelectGroupDialog = true,
                            isAddingNewChat = false
                        )
                    )
                    onOk.invoke()
                    ctx.botClient.openTelegramToAddBot(ctx.context, bot.username)
                } else {
                    Log.e(
                        "TelegramChatSetupDialog",
                        "Bot info unavailable"
                    )
                    // Only the error text changes here; the other dialog flags keep their values.
                    updateState.invoke(
                        state.copy(
                            chatError = ctx.getString(R.string.bot_info_unavailable)
                        )
                    )
                }
                // Runs on both paths, so the admin warning dialog closes whether or not the bot
                // could be opened.
                showPilotNameWarningDialog.value = false
            }
        }
    }
}
