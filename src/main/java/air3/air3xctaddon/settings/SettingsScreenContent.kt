/*
 * Builds the settings activity's Compose content. In mode 0, the refresh counter, the dialog flags
 * and the selected task are held in remember, so they survive recomposition. The handlers are
 * created inside remember too, so each keeps one instance bound to the same state objects. Each
 * dialog is composed only while its flag is true, and hiding it simply means the flag goes back to
 * false.
 */
package air3.air3xctaddon.settings

import androidx.compose.runtime.MutableState
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingStateCallback
import air3.air3xctaddon.RowConfig.RowActionHandler
import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import scaffold.AppTheme
import taskdialog.TaskActionsComposable

/**
 * Content of `SettingsActivity`: mode 0 draws the settings screen with its dialogs,
 * any other mode wraps mode 0 in the app theme.
 */
internal class SettingsScreenContent(
    private val activity: SettingsActivity,
    private val mode: Int,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                // refreshKey.value is read in this scope and passed to SettingsScreen, so any
                // change to it recomposes this block and redraws the screen.
                val refreshKey = remember { mutableStateOf(0) }
                val showPilotNameDialog = remember { mutableStateOf(false) }
                // Remembered but never read here.
                val extraDialogState = remember { mutableStateOf(false) }
                val otherDialogState = remember { mutableStateOf(false) }
                val showEditTaskDialog = remember { mutableStateOf(false) }
                val selectedTask = remember { mutableStateOf<Task?>(null) }

                SettingsScreen(
                    ActivityAction(activity, 0),
                    ActivityAction(activity, 1),
                    refreshKey.value,
                    remember { FlagSetterAction(3, refreshKey) },
                )

                if (showPilotNameDialog.value) {
                    // The field starts with the stored pilot name, or is empty when
                    // SettingsRepository returns null.
                    TextInputDialog(
                        stringResource(R.string.add_pilot_name),
                        stringResource(R.string.pilot_name_label),
                        SettingsRepository.getPilotName() ?: "",
                        remember { SafeLandingStateCallback(3, refreshKey as MutableState<Any?>, showPilotNameDialog as MutableState<Any?>) as (String) -> Unit },
                        remember { FlagSetterAction(4, showPilotNameDialog) },
                    )
                }

                // Both conditions are required: the flag alone does not guarantee a selected task,
                // and the !! below depends on selectedTask being non-null.
                if (showEditTaskDialog.value && selectedTask.value != null) {
                    TaskActionsComposable.TaskActionsDialog(
                        selectedTask.value!!,
                        remember { RowActionHandler(6, showEditTaskDialog, selectedTask) as () -> Unit },
                        remember { RowActionHandler(7, showEditTaskDialog, selectedTask) as () -> Unit },
                    )
                }
            }
            else -> AppTheme {
                // A new mode-0 instance is created on each recomposition of this branch; its state
                // is not lost because it lives in remember, not in the object.
                SettingsScreenContent(activity, 0).invoke()
            }
        }
    }
}
