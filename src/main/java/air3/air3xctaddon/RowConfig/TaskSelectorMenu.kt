/*
 * Builds the item list of a Compose dropdown menu for choosing a task, written into a ColumnScope.
 * Fixed items come first: the create item is always shown, the edit item only while
 * hasEditableTask is true, four items when showServerItems is set and seven when showTaskItems is
 * set. Each fixed item pairs its callback with the shared expandedState and an index in a
 * TaskSelectClick, remembered per callback. One item per stored task follows, labelled from its
 * type, a synchronous event-config lookup and tracklog export settings. When the task list is
 * empty, a single fallback item is shown instead, and it is the only code that receives
 * emptyListState.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.R
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigDao
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The three flags only decide which fixed items appear; tasks is walked again on every
 * composition, so changes to the list show up only on the next recomposition. expandedState goes
 * to every item's click object, so each item shares the same open flag.
 */
class TaskSelectorMenu(
    private val onCreateTask: () -> Unit,
    private val onEditTask: () -> Unit,
    private val showServerItems: Boolean,
    private val onServerItemA: () -> Unit,
    private val onServerItemB: () -> Unit,
    private val onServerItemC: () -> Unit,
    private val onServerItemD: () -> Unit,
    private val showTaskItems: Boolean,
    private val onTaskItemA: () -> Unit,
    private val onTaskItemB: () -> Unit,
    private val onTaskItemC: () -> Unit,
    private val onTaskItemD: () -> Unit,
    private val onTaskItemE: () -> Unit,
    private val onTaskItemF: () -> Unit,
    private val onTaskItemG: () -> Unit,
    private val tasks: ArrayList<Task>,
    private val expandedState: MutableState<Boolean>,
    private val hasEditableTask: State<Boolean>,
    private val taskClickHandler: (Task) -> Unit,
    private val eventRepository: EventConfigDao,
    private val emptyListState: MutableState<Boolean>
) {
    /**
     * Declared as a ColumnScope extension inside the class, so it must run with a ColumnScope
     * receiver, such as a dropdown menu's content, while this menu object is also in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Keyed on the callback, so a new TaskSelectClick is built only when a different
        // onCreateTask instance arrives; otherwise the first one built for this slot is reused.
        val createAction = remember(onCreateTask) {
            TaskSelectClick(
                onSelected = onCreateTask,
                dialogOpenState = expandedState,
                selectionIndex = 0
            )
        }
        // Outside any condition, so the menu always has at least this item.
        DropdownMenuItem(
            onClick = createAction,
            content = { RowConfigLambdas.rowLambda00.invoke(this, currentComposer, 0) }
        )
        // Reading hasEditableTask.value during composition makes this block recompose when that
        // state changes.
        if (hasEditableTask.value) {
            val editAction = remember(onEditTask) {
                TaskSelectClick(
                    onSelected = onEditTask,
                    dialogOpenState = expandedState,
                    selectionIndex = 9
                )
            }
            DropdownMenuItem(
                onClick = editAction,
                content = { RowConfigLambdas.rowLambda01.invoke(this, currentComposer, 0) }
            )
        }
        // Each item carries its own fixed index (10, 11, 12 and then 1 here), so the index goes
        // with the item, not with its position. Moving a block changes display order but not the
        // index it passes.
        if (showServerItems) {
            val serverA = remember(onServerItemA) {
                TaskSelectClick(
                    onSelected = onServerItemA,
                    dialogOpenState = expandedState,
                    selectionIndex = 10
                )
            }
            DropdownMenuItem(
                onClick = serverA,
                content = { RowConfigLambdas.rowLambda02.invoke(this, currentComposer, 0) }
            )
        }
        if (showServerItems) {
            val serverB = remember(onServerItemB) {
                TaskSelectClick(
                    onSelected = onServerItemB,
                    dialogOpenState = expandedState,
                    selectionIndex = 11
                )
            }
            DropdownMenuItem(
                onClick = serverB,
                content = { RowConfigLambdas.rowLambda03.invoke(this, currentComposer, 0) }
            )
        }
        if (showServerItems) {
            val serverC = remember(onServerItemC) {
                TaskSelectClick(
                    onSelected = onServerItemC,
                    dialogOpenState = expandedState,
                    selectionIndex = 12
                )
            }
            DropdownMenuItem(
                onClick = serverC,
                content = { RowConfigLambdas.rowLambda04.invoke(this, currentComposer, 0) }
            )
        }
        if (showServerItems) {
            val serverD = remember(onServerItemD) {
                TaskSelectClick(
                    onSelected = onServerItemD,
                    dialogOpenState = expandedState,
                    selectionIndex = 1
                )
            }
            DropdownMenuItem(
                onClick = serverD,
                content = { RowConfigLambdas.rowLambda05.invoke(this, currentComposer, 0) }
            )
        }
        // These seven items pass indices 2 through 8 in display order. The whole group appears or
        // disappears together with showTaskItems.
        if (showTaskItems) {
            val taskA = remember(onTaskItemA) {
                TaskSelectClick(
                    onSelected = onTaskItemA,
                    dialogOpenState = expandedState,
                    selectionIndex = 2
                )
            }
            DropdownMenuItem(
                onClick = taskA,
                content = { RowConfigLambdas.rowLambda06.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskB = remember(onTaskItemB) {
                TaskSelectClick(
                    onSelected = onTaskItemB,
                    dialogOpenState = expandedState,
                    selectionIndex = 3
                )
            }
            DropdownMenuItem(
                onClick = taskB,
                content = { RowConfigLambdas.rowLambda07.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskC = remember(onTaskItemC) {
                TaskSelectClick(
                    onSelected = onTaskItemC,
                    dialogOpenState = expandedState,
                    selectionIndex = 4
                )
            }
            DropdownMenuItem(
                onClick = taskC,
                content = { RowConfigLambdas.rowLambda08.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskD = remember(onTaskItemD) {
                TaskSelectClick(
                    onSelected = onTaskItemD,
                    dialogOpenState = expandedState,
                    selectionIndex = 5
                )
            }
            DropdownMenuItem(
                onClick = taskD,
                content = { RowConfigLambdas.rowLambda09.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskE = remember(onTaskItemE) {
                TaskSelectClick(
                    onSelected = onTaskItemE,
                    dialogOpenState = expandedState,
                    selectionIndex = 6
                )
            }
            DropdownMenuItem(
                onClick = taskE,
                content = { RowConfigLambdas.rowLambda10.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskF = remember(onTaskItemF) {
                TaskSelectClick(
                    onSelected = onTaskItemF,
                    dialogOpenState = expandedState,
                    selectionIndex = 7
                )
            }
            DropdownMenuItem(
                onClick = taskF,
                content = { RowConfigLambdas.rowLambda11.invoke(this, currentComposer, 0) }
            )
        }
        if (showTaskItems) {
            val taskG = remember(onTaskItemG) {
                TaskSelectClick(
                    onSelected = onTaskItemG,
                    dialogOpenState = expandedState,
                    selectionIndex = 8
                )
            }
            DropdownMenuItem(
                onClick = taskG,
                content = { RowConfigLambdas.rowLambda12.invoke(this, currentComposer, 0) }
            )
        }
        // One menu item per task, in list order. A task that appears twice gets two rows, and each
        // row runs its own lookup below.
        tasks.forEach { task ->
            // The task's event config decides which telegram label is shown
            val eventConfig: EventConfig? = runBlocking(EmptyCoroutineContext) {
                eventConfigForTask(eventRepository, task)
            }
            // Types are matched as exact strings. Any type not listed shows only the task name,
            // with no format string.
            val itemText = when (task.taskType) {
                "SendMessageAndPosition" -> stringResource(R.string.task_send_message_and_position, task.taskName)
                "SendMessageAndPositionSafeLanding" -> stringResource(R.string.task_send_message_and_position_safe_landing, task.taskName)
                "SendTelegramMessage" -> if (eventConfig?.safeLandingEnabled == true) stringResource(R.string.task_send_telegram_message_safe, task.taskName) else stringResource(R.string.task_send_telegram_message, task.taskName)
                "SendTelegramPosition" -> stringResource(R.string.task_send_telegram_position, task.taskName)
                "LaunchApp" -> {
                    // Picks the background or foreground word for the label. For example,
                    // launchInBackground = false fills the second argument of task_launch_app_item
                    // with the foreground string.
                    val executionMode = if (task.launchInBackground) {
                        stringResource(R.string.background)
                    } else {
                        stringResource(R.string.foreground)
                    }
                    stringResource(R.string.task_launch_app_item, task.taskName, executionMode)
                }
                "ExportTracklog" -> {
                    // Known server keys map to a fixed name or a string resource. Any other value
                    // is shown as the raw taskData, so "vol" becomes "Vol" while "other" stays
                    // "other".
                    val serverName = when (task.taskData) {
                        "xccup" -> "XCCup"
                        "dhv" -> stringResource(R.string.server_dhv_name)
                        "vol" -> "Vol"
                        "highcloud" -> "HighCloud"
                        "tdd_cup" -> stringResource(R.string.server_tdd_cup)
                        else -> task.taskData
                    }
                    // Only highcloud and tdd_cup consult the stored export settings, looked up by
                    // server key and task name. A missing config, a null field or an empty string
                    // falls back to taskName. For example, a highcloud task with competitionName
                    // "" shows its task name.
                    val displayName = when (task.taskData) {
                        "highcloud" -> {
                            val exportConfig = SettingsRepository.getTracklogExportConfig(task.taskData, task.taskName)
                            exportConfig?.competitionName?.takeIf { it.isNotEmpty() } ?: task.taskName
                        }
                        "tdd_cup" -> {
                            val exportConfig = SettingsRepository.getTracklogExportConfig(task.taskData, task.taskName)
                            exportConfig?.tddCupName?.takeIf { it.isNotEmpty() } ?: task.taskName
                        }
                        else -> task.taskName
                    }
                    // The server name fills the first argument and the display name the second.
                    stringResource(R.string.task_export_tracklog, serverName, displayName)
                }
                "SafeLandingReporting" -> stringResource(R.string.task_safe_landing_reporting, task.taskName)
                else -> task.taskName
            }
            // Rebuilt only when the handler or the task changes by equals. The task, the shared
            // expandedState and the value 2 are all passed together.
            val taskItemAction = remember(taskClickHandler, task) {
                AppLogger(taskClickHandler, task, expandedState, 2)
            }
            // onClick wraps the remembered object in a lambda, so clicking calls its invoke with
            // no arguments.
            DropdownMenuItem(
                onClick = { taskItemAction() },
                content = { DropdownTextItem(itemText, 0)(this) }
            )
        }
        // This item shows only when the list has no tasks, so it never appears alongside task
        // rows.
        if (tasks.isEmpty()) {
            // remember has no keys here, so the handler keeps the expandedState and emptyListState
            // instances from the first composition of this slot, even if the menu later gets new
            // ones.
            val emptyAction = remember {
                RowActionHandler(
                    actionId = 1,
                    firstState = expandedState,
                    secondState = emptyListState
                )
            }
            // The action id passed is 1, and its label comes from the last shared row lambda.
            DropdownMenuItem(
                onClick = { emptyAction() },
                content = { RowConfigLambdas.rowLambda13.invoke(this, currentComposer, 0) },
            )
        }
    }
}
