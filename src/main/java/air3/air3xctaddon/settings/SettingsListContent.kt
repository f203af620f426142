/*
 * Builds the settings screen's lazy list. invoke() first adds seven fixed items in order: a small
 * spacer, the vario and launch row, SettingsButtonRow, ExtendedButtonRow, the add-event button
 * bound to showAddEventDialog, the events summary and a spacer. When tasks is non-empty, it then
 * adds a header and one row per task. The task row content receives the tasks list together with
 * the selectedTask and showEditTaskDialog states.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.SpinnerItem
import air3.air3xctaddon.database.Task
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Items of the settings list: fixed rows followed by one row per task.
 */
class SettingsListContent(
    private val tasks: ArrayList<Task>,
    private val onAddClick: () -> Unit,
    private val context: Context,
    private val onLaunch: () -> Unit,
    private val showAddEventDialog: MutableState<Boolean>,
    private val events: State<*>,
    private val selectedTask: MutableState<Task?>,
    private val showEditTaskDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { SmallSpacerItem() }
        scope.item { SettingsRowItem(onAddClick, context).invoke(this) }
        scope.item { SettingsButtonRow(context) }
        scope.item { ExtendedButtonRow(onLaunch, context) }
        scope.item { StateButtonItem(showAddEventDialog) }
        // Precondition: events must hold a List<SpinnerItem>, because it is stored as State<*> and
        // cast here.
        scope.item { EventsSummaryItem(events as State<List<SpinnerItem>>) }
        scope.item { SpacerItem() }

        // With no tasks, neither the header nor any task row is added, so the list ends at the
        // spacer.
        if (tasks.isNotEmpty()) {
            scope.item(content = ButtonLabelContent.ConfiguredTasksHeader)
            // The key, content type and row content are each built over the same tasks list, so
            // every index from 0 to count - 1 refers to the same task in all three.
            scope.items(
                count = tasks.size,
                key = ItemsKeySelector(AppLambdas(9), tasks as ArrayList<Any?>) as (Int) -> Any,
                contentType = ItemsContentType(tasks as ArrayList<Any?>),
                itemContent = itemsContent(
                    tasks as ArrayList<Any?>,
                    context,
                    selectedTask as MutableState<Any?>,
                    showEditTaskDialog as MutableState<Any?>,
                ),
            )
        }
    }
}
