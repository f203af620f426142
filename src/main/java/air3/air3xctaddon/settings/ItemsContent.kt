package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Содержимое элемента списка задач: строка задачи с её обработчиками.
 */
fun itemsContent(
    items: ArrayList<Any?>,
    context: Context,
    firstState: MutableState<Any?>,
    secondState: MutableState<Any?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index] as Task
    val onDelete = TaskDeleteAction(context, task)
    val onSelect = remember(task) { TaskStateAction(task, firstState, secondState, 1) }
    TaskRow(task, onDelete, onSelect)
}
