/*
 * Builds the settings page by gathering its state and handing it to PilotSettingsContent. That
 * state is a shared MainViewModel, local open/closed flags for the settings dialogs and task
 * editor, the selected task, the pilot name, and the task list observed from the database minus
 * several control task types. The top bar and the content receive the same flag objects, so either
 * one can open or close a dialog the other shows. TaskRow turns one task into a readable line with
 * edit and delete actions. TextInputDialog is a reusable prompt that hands back the entered
 * string.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.AppStateViewModel
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

import android.app.Application
import android.content.pm.PackageManager
import android.util.Log

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun SettingsScreen(
    onAddTaskClick: () -> Unit,
    onTasksChanged: () -> Unit,
    pilotNameTrigger: Int,
    onPilotNameChanged: () -> Unit
) {
    val context = LocalContext.current
    val application = context.applicationContext as Application
    // viewModel keeps one instance per owner, so the factory only builds the model the first time
    // and later recompositions get the same instance.
    val sharedViewModel: MainViewModel = viewModel(factory = AppStateViewModel(application, 0))
    // Collected as Compose state, so every new uiState value recomposes the screen.
    val sharedState = sharedViewModel.uiState.collectAsState()

    val telegramSettings = remember { mutableStateOf(false) }
    val mainSettings = remember { mutableStateOf(false) }
    val cloudSettings = remember { mutableStateOf(false) }
    val taskEditor = remember { mutableStateOf(false) }
    // Null until a task is picked, which means no task is selected.
    val selectedValue = remember { mutableStateOf<Task?>(null) }
    // Reloaded whenever the trigger changes
    val pilotName = remember(pilotNameTrigger) {
        // Without the key this read would happen once and the name would stay stale after an edit.
        SettingsRepository.getPilotName()
    }
    val database = AppDatabase.getDatabase(context)
    // observeAll is collected as state starting from an empty list, so the screen draws before the
    // first query result and refreshes on each database change.
    val tasksFromDb = database.taskDao().observeAll()
    val tasks = tasksFromDb.collectAsState(initial = emptyList())
    // Instant vario, weak lift, Zello and GoPro control tasks are not listed here
    val filteredTasks = tasks.value.filter { it.taskType !in listOf(
        "START_INSTANT_VARIO",
        "STOP_INSTANT_VARIO",
        "START_STOP_INSTANT_VARIO_TOGGLE",
        "TOGGLE_WEAKLIFT",
        "ZELLO_PTT",
        "START_GOPRO_RECORDING",
        "STOP_GOPRO_RECORDING",
        "TOGGLE_GOPRO_RECORDING",
        "TAKE_GOPRO_PHOTO",
        "WAKEUP_GOPRO_VIDEO_MODE",
        "WAKEUP_GOPRO_PHOTO_MODE",
        "POWER_OFF_GOPRO"
    ) }

    // Keyed on the list itself, so the count is logged again for each new emission, including the
    // initial empty list.
    LaunchedEffect(key1 = tasks.value) {
        Log.d("SettingsScreen", "Tasks loaded: ${tasks.value.size}")
    }

    // PilotSettingsContent's result is invoked at once with the scaffold's content padding, and
    // the filtered tasks are passed as a fresh ArrayList copy.
    Scaffold(
        topBar = {
            SettingsTopBar(pilotName, telegramSettings)
        },
        content = {
            PilotSettingsContent(
                pilotName,
                onPilotNameChanged,
                ArrayList(filteredTasks),
                onTasksChanged,
                context,
                onAddTaskClick,
                mainSettings,
                sharedState,
                selectedValue,
                taskEditor,
                telegramSettings,
                cloudSettings
            ).invoke(it)
        }
    )
}

/**
 * Picks the row text from the task type: known types fill localized templates, and any other type
 * shows taskName unchanged. Tapping the row calls onEdit, and the trailing icon button calls
 * onDelete.
 */
@Composable
fun TaskRow(task: Task, onDelete: () -> Unit, onEdit: () -> Unit) {
    val context = LocalContext.current
    val taskFormatted = when (task.taskType) {
        "SendTelegramMessage" -> stringResource(R.string.task_send_telegram_message, task.taskName)
        "SendTelegramPosition" -> stringResource(R.string.task_send_telegram_position, task.taskName)
        "ExportTracklog" -> {
            // Maps the export server key to a display name; an unrecognised key is shown as it is,
            // so "foo" stays "foo".
            val type = when (task.taskData) {
                "highcloud" -> "HighCloud"
                "dhv" -> stringResource(R.string.server_dhv_name)
                "tdd_cup" -> stringResource(R.string.server_tdd_cup)
                "xccup" -> "XCCup"
                "vol" -> "Vol"
                else -> task.taskData
            }
            // For HighCloud and TDD cup exports, the stored export config for this server and task
            // name can replace the shown name. A null config or an empty competition or cup name
            // falls back to taskName.
            val p = when (task.taskData) {
                "highcloud" -> {
                    val config = SettingsRepository.getTracklogExportConfig(task.taskData,
                        task.taskName
                    )
                    if (config != null) {
                        if (config.competitionName.isNullOrEmpty())
                            task.taskName
                        else
                            config.competitionName
                    } else
                        task.taskName
                }
                "tdd_cup" -> {
                    val config = SettingsRepository.getTracklogExportConfig(task.taskData,
                        task.taskName
                    )
                    if (config != null) {
                        if (config.tddCupName.isNullOrEmpty())
                            task.taskName
                        else
                            config.tddCupName
                    } else
                        task.taskName
                }
                else -> task.taskName
            }
            stringResource(R.string.task_export_tracklog, type, p)
        }
        "SendMessageAndPositionSafeLanding" -> stringResource(R.string.obsolete_task_warning)
        "LaunchApp" -> {
            val packageManager = context.packageManager
            // If the package named in taskData is not installed, the lookup throws
            // NameNotFoundException and yields null, so the raw package name is shown instead of
            // the app label.
            val applicationInfo = try {
                packageManager.getApplicationInfo(task.taskData, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            val appName = applicationInfo?.let { packageManager.getApplicationLabel(it).toString() } ?: task.taskData
            if (task.launchInBackground)
                stringResource(R.string.launch_app_background, appName)
            else
                stringResource(R.string.launch_app_foreground, appName)
        }
        else -> {
            task.taskName
        }
    }
    return Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .clickable { onEdit() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text the width left over beside the delete icon; text that is still
        // too long wraps to ten lines and then ends in an ellipsis.
        Text(
            text = taskFormatted,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1,
            overflow = TextOverflow.Ellipsis,
            maxLines = 10
        )
        IconButton(onClick = onDelete) {
            Icon(
                Icons.Rounded.Delete,
                null,
            )
        }
    }
}

/**
 * Keeps its own editable copy of the text, and onConfirm gets that copy with null turned into an
 * empty string. Cancel, a tap outside and the back action all call onDismiss without returning the
 * text.
 */
@Composable
fun TextInputDialog(
    title: String,
    label: String,
    initialValue: String?,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // remember has no key, so initialValue is read only on first composition; a later change to it
    // while the dialog is shown is ignored.
    val text = remember { mutableStateOf(initialValue) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(title)
        },
        text = {
            TextField(
                value = text.value ?: "",
                onValueChange = { text.value = it },
                label = { Text(label) }
            )
        },
        confirmButton = {
            Button(onClick = { onConfirm(text.value ?: "") }) {
                Text(stringResource(R.string.ok))
            }
        },
        dismissButton = {
            Button(onClick = { onDismiss() }) {
                Text(stringResource(R.string.cancel))
            }
        }
    )
}
