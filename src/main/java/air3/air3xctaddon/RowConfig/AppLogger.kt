/*
 * Wraps one of three parameterless actions as a Function0, chosen by actionId and fed by three
 * untyped slots that the constructors fill. The first constructor fixes actionId at 0, so its
 * instances always take the blocking config lookup. The second constructor stores the caller's id,
 * which picks between the event branch and the task branch. invoke then casts each slot to the
 * type that branch expects.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.Event
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigDao
import air3.air3xctaddon.database.Task
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class AppLogger : Function0<Any?> {

    private val actionId: Int
    /**
     * The slots hold different types depending on the constructor, so each cast in invoke holds
     * only for instances built by the constructor that matches the branch.
     */
    private val primary: Any?
    private val auxiliary: Any?
    private val secondary: Any?

    constructor(taskType: String, eventConfigDao: EventConfigDao, taskData: String) {
        this.actionId = 0
        this.primary = taskType
        this.auxiliary = eventConfigDao
        this.secondary = taskData
    }

    /**
     * selection lands in secondary and expandedState in auxiliary, which are the slots the
     * branches read them back from.
     */
    constructor(onSelected: Function1<*, *>, selection: Any?, expandedState: MutableState<*>, i: Int) {
        this.actionId = i
        this.primary = onSelected
        this.secondary = selection
        this.auxiliary = expandedState
    }

    // 0: load the Telegram event config, 1: event selected, otherwise: launch-app task selected
    override fun invoke(): Any? = when (actionId) {
        0 -> {
            val taskType = this.primary as String
            val this_1 = this.auxiliary as EventConfigDao
            val data = this.secondary as String
            val eventConfig: EventConfig?
            if (taskType == "SendTelegramMessage") {
                // runBlocking holds the calling thread until findEventConfig returns, so invoke
                // hands back the config itself rather than a pending result.
                eventConfig = runBlocking(EmptyCoroutineContext) {
                    findEventConfig(this_1, taskType, data)
                }
            } else {
                // Any other task type yields null without touching the DAO.
                eventConfig = null
            }
            eventConfig
        }
        1 -> {
            val onEventSelected = this.primary as (String) -> Unit
            val event = this.secondary as Event
            val expandedState = this.auxiliary as MutableState<Any?>

            val name = event.name
            // The callback receives only the event's name, and it runs before the expanded state
            // is set to false.
            onEventSelected(name)
            expandedState.value = false
            Log.d("EventSelector", "Selected event: $name, displayName: ${event.displayName}")
            Unit
        }
        else -> {
            val onTaskSelected = this.primary as (Task) -> Unit
            val selectedTask = this.secondary as Task
            val dialogVisible = this.auxiliary as MutableState<Any?>
            onTaskSelected(selectedTask)
            // The same order holds here: the callback gets the whole Task first, then the dialog
            // state is hidden.
            dialogVisible.value = false
            val taskType = selectedTask.taskType
            val taskName = selectedTask.taskName
            val launchInBackground = selectedTask.launchInBackground
            Log.d("TaskSelector", "Selected task: $taskType, taskName=$taskName, launchInBackground=$launchInBackground")
            Unit
        }
    }
}
