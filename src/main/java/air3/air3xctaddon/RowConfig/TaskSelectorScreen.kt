/*
 * Renders a button that opens a dropdown for picking the action a configured row should run, plus
 * a notice dialog for the Zello entry. The button text comes from the current taskType and
 * taskData. The menu lists fixed actions, the caller's launchAppTasks minus the types on an
 * exclusion list, and task-management entries gated by showTaskItems. Every menu item first closes
 * the menu by clearing expanded and then calls its matching callback. The caller therefore decides
 * what a selection means and must pass the new taskType and taskData back in for the button text
 * to change. The expanded and showDialog flags are local state kept across recompositions.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import theme.ButtonBackground

/**
 * zelloInstalled is nullable, and only an explicit true counts as installed, so null behaves like
 * false. The installed and enabled flags must both be true for the Zello entry to call
 * onZelloPttSelected directly.
 */
@Composable
fun TaskSelector(
    taskType: String,
    taskData: String,
    label: String?,
    zelloInstalled: Boolean?,
    launchAppTasks: List<Task>,
    onSoundDialogOpen: () -> Unit,
    onLaunchAppSelected: (String) -> Unit,
    onZelloPttSelected: () -> Unit,
    onStartVarioSelected: () -> Unit,
    onStopVarioSelected: () -> Unit,
    onToggleVarioSelected: () -> Unit,
    onToggleWeakLiftSelected: () -> Unit,
    zelloEnabled: Boolean,
    onCreateTask: () -> Unit,
    onEditTask: () -> Unit,
    onServerItemA: () -> Unit,
    onServerItemB: () -> Unit,
    onServerItemD: () -> Unit,
    onTaskItemA: () -> Unit,
    onTaskItemB: () -> Unit,
    showTaskItems: Boolean,
    modifier: Modifier

) {
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(false) }
    // Both flags take the caller's zelloInstalled and zelloEnabled values and are reset when
    // those values change.
    var zelloInstalledState by remember(zelloInstalled) { mutableStateOf(zelloInstalled == true) }
    var zelloEnabledState by remember(zelloEnabled) { mutableStateOf(zelloEnabled) }
    // Rebuilt when either parameter changes, and recomputed when one of the two local states
    // changes.
    val enabledState by remember(zelloInstalled, zelloEnabled) { derivedStateOf { zelloInstalledState && zelloEnabledState } }
    var showDialog by remember { mutableStateOf(false) }

    LaunchedEffect(expanded) {
    }

    val db = AppDatabase.getDatabase(context).eventConfigDao()
    // Shows taskData when it is set and falls back to taskType otherwise: taskType "X" with empty
    // taskData yields "X". Because it is keyed on both values, it is rebuilt whenever either one
    // changes.
    val selectedTaskName by remember(taskType, taskData) {
        derivedStateOf { taskData.ifEmpty { taskType } }
    }
    // Vario and GoPro tasks have their own menu entries
    val telegramTasks = launchAppTasks.filter {
        // The exclusion list is built for each task during the filter. Any task whose taskType is
        // not one of these strings stays in the menu as its own entry.
        !listOf(
            "START_INSTANT_VARIO",
            "STOP_INSTANT_VARIO",
            "START_STOP_INSTANT_VARIO_TOGGLE",
            "TOGGLE_WEAKLIFT",
            "START_GOPRO_RECORDING",
            "STOP_GOPRO_RECORDING",
            "TAKE_GOPRO_PHOTO",
            "WAKEUP_GOPRO_VIDEO_MODE",
            "WAKEUP_GOPRO_PHOTO_MODE",
            "TOGGLE_GOPRO_RECORDING",
            "POWER_OFF_GOPRO"
        ).contains(it.taskType)
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Button(
            onClick = {
                expanded = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusable()
                .background(ButtonBackground)
        ) {
            // An empty taskType means nothing is selected yet. In that case the caller's label is
            // shown instead of selectedTaskName, or an empty string when label is null.
            Text(text = if (taskType.isEmpty()) label ?: "" else selectedTaskName)
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.fillMaxWidth()
        ) {
            DropdownMenuItem(onClick = {
                expanded = false
                onSoundDialogOpen()
            }) {
                Text("Play sound")
            }

            // Each remaining task gets its own entry. Its name, or an empty string when the name
            // is null, is both displayed and passed to onLaunchAppSelected.
            telegramTasks.forEach { task ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onLaunchAppSelected(task.taskName ?: "")
                }) {
                    Text(task.taskName ?: "")
                }
            }

            // The entry is hidden entirely when zelloEnabled is false. When the entry is shown but
            // Zello is not installed, choosing it opens the dialog below instead of calling
            // onZelloPttSelected.
            if (zelloEnabled) {
                DropdownMenuItem(onClick = {
                    expanded = false
                    if (enabledState) {
                        onZelloPttSelected()
                    } else {
                        showDialog = true
                    }
                }) {
                    Text("Zello PTT")
                }
            }

            DropdownMenuItem(onClick = {
                expanded = false
                onStartVarioSelected()
            }) {
                Text("Start instant vario")
            }
            DropdownMenuItem(onClick = {
                expanded = false
                onStopVarioSelected()
            }) {
                Text("Stop instant vario")
            }
            DropdownMenuItem(onClick = {
                expanded = false
                onToggleVarioSelected()
            }) {
                Text("Toggle instant vario")
            }
            DropdownMenuItem(onClick = {
                expanded = false
                onToggleWeakLiftSelected()
            }) {
                Text("Toggle weak lift")
            }

            // These seven entries appear only when showTaskItems is true, and they always follow
            // the fixed vario items.
            if (showTaskItems) {
                DropdownMenuItem(onClick = {
                    expanded = false
                    onCreateTask()
                }) {
                    Text("Create task")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onEditTask()
                }) {
                    Text("Edit task")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onServerItemA()
                }) {
                    Text("Server item A")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onServerItemB()
                }) {
                    Text("Server item B")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onServerItemD()
                }) {
                    Text("Server item D")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onTaskItemA()
                }) {
                    Text("Task item A")
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onTaskItemB()
                }) {
                    Text("Task item B")
                }
            }
        }
    }

    // The dialog sits outside the Box, so it stays visible after the menu has closed. OK, Cancel
    // and an outside dismissal all just clear showDialog and call no callback.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text("OK")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text("Cancel")
                }
            },
            title = { Text("Zello") },
            text = { Text("Zello is not available.") }
        )
    }
}
