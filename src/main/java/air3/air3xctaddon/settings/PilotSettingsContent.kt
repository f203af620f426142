/*
 * Composes the settings list and, above it, each dialog whose MutableState flag is true. The flags
 * and the selected task are owned by the caller and shared with the dialog handlers, so a dialog
 * opens or closes only when something writes its flag and this code recomposes. Confirming a pilot
 * name saves it through SettingsRepository before the caller's callback runs.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.RowConfig.RowActionHandler
import air3.air3xctaddon.Export.ExportFormComposables
import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import taskdialog.TaskActionsComposable

/**
 * Scaffold content of the settings screen: the settings list plus the
 * pilot name, error, confirmation and task dialogs.
 */
class PilotSettingsContent(
    val pilotName: String?,
    val onPilotNameConfirm: () -> Unit,
    val tasks: ArrayList<Task>,
    val onTaskClick: () -> Unit,
    val context: Context,
    val onItemAction: () -> Unit,
    val showErrorDialog: MutableState<Boolean>,
    val taskListState: State<Any?>,
    val selectedTask: MutableState<Task?>,
    val showTaskDialog: MutableState<Boolean>,
    val showPilotNameDialog: MutableState<Boolean>,
    val showConfirmDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The Scaffold padding is applied first and the 16dp horizontal inset on top of it, so
        // with a 0dp scaffold inset the rows sit 16dp from each edge.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = SettingsListContent(
                tasks,
                onTaskClick,
                context,
                onItemAction,
                showErrorDialog,
                taskListState,
                selectedTask,
                showTaskDialog
            )
        )
        if (showPilotNameDialog.value) {
            val title = stringResource(R.string.add_pilot_name)
            val label = stringResource(R.string.pilot_name_label)
            // A null name opens the dialog with an empty field.
            val currentName = pilotName ?: ""
            // Keyed on the confirm callback so a new callback from the caller yields a new handler
            // instead of the first one kept.
            // (Export.ComposeLambda kind 3 holds the same steps; it is not in the build yet.)
            val onConfirm: (String) -> Unit = remember(onPilotNameConfirm) {
                { name: String ->
                    if (name.isNotBlank()) { SettingsRepository.savePilotName(name); onPilotNameConfirm() }
                    // The dialog closes on every confirm. A blank entry such as "  " saves nothing
                    // and skips onPilotNameConfirm, but it still clears the flag.
                    showPilotNameDialog.value = false
                }
            }
            // This is remembered without keys, so the same handler object is reused across
            // recompositions of this dialog.
            val onCancel = remember {
                FlagSetterAction(
                    5,
                    showPilotNameDialog
                )
            }
            TextInputDialog(
                title,
                label,
                currentName,
                onConfirm,
                onCancel
            )
        }
        // The error dialog's text area is handed both the error flag and the confirm flag, so
        // actions inside it can change either one.
        if (showErrorDialog.value) {
            AlertDialog(
                onDismissRequest = remember {
                    FlagSetterAction(
                        6,
                        showErrorDialog
                    )
                },
                confirmButton = Icons2.errorDialogConfirmButton,
                dismissButton = { ExportFormComposables(
                    6,
                    showErrorDialog
                ).invoke(currentComposer, 0) },
                title = Icons2.errorDialogTitle,
                text = { ButtonColumn(
                    context,
                    showErrorDialog,
                    showConfirmDialog
                ) }
            )
        }
        // This block is independent of the error block, so if both flags are true both dialogs are
        // composed, with this one after the error dialog.
        if (showConfirmDialog.value) {
            AlertDialog(
                onDismissRequest = remember {
                    FlagSetterAction(
                        7,
                        showConfirmDialog
                    )
                },
                confirmButton = { ExportFormComposables(
                    7,
                    showConfirmDialog
                ).invoke(currentComposer, 0) },
                title = Icons2.confirmDialogTitle,
                text = Icons2.confirmDialogText
            )
        }
        if (showTaskDialog.value) {
            // The value is read once into a local because a MutableState's value cannot be
            // smart-cast, and the null check below then applies to task.
            val task = selectedTask.value
            // If the flag is true but no task is selected, nothing is drawn and the flag stays set
            // until something else clears it.
            if (task != null) {
                TaskActionsComposable.TaskActionsDialog(
                    task,
                    remember {
                        // Both handlers get the same dialog flag and selected-task state and
                        // differ only in the number passed. Each is remembered once for this call
                        // site.
                        RowActionHandler(
                            8,
                            showTaskDialog,
                            selectedTask
                        ) as () -> Unit
                    },
                    remember {
                        RowActionHandler(
                            9,
                            showTaskDialog,
                            selectedTask
                        ) as () -> Unit
                    }
                )
            }
        }
    }
}
