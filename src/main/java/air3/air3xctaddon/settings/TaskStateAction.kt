package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import androidx.compose.runtime.MutableState

/** Click on a task row: selects [task] into the first state and opens its dialog (second state). */
class TaskStateAction(
    private val task: Task,
    private val selectedTask: MutableState<Any?>,
    private val showDialog: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    /**
     * Both writes are unconditional: a repeated click reselects the same task and reopens the
     * dialog.
     */
    override fun invoke() {
        selectedTask.value = task
        showDialog.value = true
    }
}
