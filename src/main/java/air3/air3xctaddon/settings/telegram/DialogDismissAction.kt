/*
 * Closes a Telegram chat or group dialog in two steps. Every branch builds the same reset copy of
 * the captured ChatDialogState and passes it to updateState, then calls onDismiss. The branches
 * differ only in the log line they write, and cases 2 and 3 write none. Because updateState runs
 * first, the reset has already been handed over by the time the dismiss handler runs.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Callback that resets the dialog state through [updateState] and then calls [onDismiss].
 * [caseIndex] selects the dialog and button the callback belongs to.
 */
class DialogDismissAction(
    private val updateState: (ChatDialogState) -> Unit,
    private val state: ChatDialogState,
    private val onDismiss: () -> Unit,
    private val caseIndex: Int
) : () -> Unit {
    /**
     * The copy is taken from the state captured at construction, not from the state current when
     * the callback fires. Any change made after this object was built is therefore replaced by the
     * reset.
     */
    override fun invoke() {
        // Cases 0 and 1 log under the TelegramChatSetupDialog tag, 2 and 3 write no log, and 4 and
        // else log under TelegramSelectGroupDialog. An index such as 7 or -1 falls to else and
        // logs as a cancel.
        when (caseIndex) {
            0 -> {
                Log.d("TelegramChatSetupDialog", "Dismiss requested")
                // Sets showBeforeVerifyDialog, showWaitingDialog, showAdminWarning,
                // showAdminVerify, addToExisting, isEditMode and isRegisteringGroup to false.
                // Every selected, original and warned chat field becomes null, and any field not
                // named here keeps its captured value.
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                // Runs only after the reset state has been passed to updateState.
                onDismiss.invoke()
            }
            1 -> {
                Log.d("TelegramChatSetupDialog", "Cancel clicked")
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                onDismiss.invoke()
            }
            2 -> {
                // Does the same reset and dismiss as cases 0 and 1, but writes no log line.
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                onDismiss.invoke()
            }
            3 -> {
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                onDismiss.invoke()
            }
            4 -> {
                // From here on, the log tag names the group-selection dialog instead of the
                // chat-setup dialog.
                Log.d("TelegramSelectGroupDialog", "Dismiss requested")
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                onDismiss.invoke()
            }
            else -> {
                // Any index other than 0 to 4 ends up here.
                Log.d("TelegramSelectGroupDialog", "Cancel clicked")
                updateState.invoke(state.copy(showBeforeVerifyDialog = false, showWaitingDialog = false, showAdminWarning = false, initialSelectedChatName = null, initialSelectedChatId = null, addToExisting = false, isEditMode = false, originalMessage = null, originalTelegramChatId = null, isRegisteringGroup = false, showAdminVerify = false, initialWarnedChatId = null, initialWarnedChatName = null))
                onDismiss.invoke()
            }
        }
    }
}
