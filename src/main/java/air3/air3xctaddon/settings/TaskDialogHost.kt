/*
 * Chooses which configuration dialog to show for a task from a type number, and passes the same
 * task and the confirm and dismiss callbacks to it.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.telegram.TelegramDialogs
import androidx.compose.runtime.Composable
import taskdialog.TaskActionsComposable

@Composable
fun TaskDialogHost(
    taskType: Int,
    task: Task,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Only 0 and 1 have their own branches. Any other value, negatives included, goes to
    // sendTelegramMessageConfigDialog.
    when (taskType) {
        0 -> TaskActionsComposable.TaskActionsDialog(task, onConfirm, onDismiss)
        1 -> TelegramDialogs.sendMessageAndPositionConfigDialog(task, onConfirm, onDismiss)
        else -> TelegramDialogs.sendTelegramMessageConfigDialog(task, onConfirm, onDismiss)
    }
}
