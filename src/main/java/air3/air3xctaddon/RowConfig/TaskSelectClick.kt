/*
 * Acts as the click handler for one entry of a task picker. Every branch closes the dialog through
 * the shared state, runs the selection callback, then logs a task name chosen by selectionIndex.
 * The index affects only the log text. Because the callback takes no arguments, what was picked
 * must already be bound inside onSelected.
 */
package air3.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.MutableState

class TaskSelectClick(
    val onSelected: () -> Unit,
    val dialogOpenState: MutableState<Boolean>,
    val selectionIndex: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Indices 0 to 11 map to named tasks in the log; any other value, including a negative
        // one, is logged as START_STOP_INSTANT_VARIO_TOGGLE.
        when (selectionIndex) {
            0 -> {
                // The dialog flag is cleared before the callback, so it is already false when
                // onSelected runs, even if the callback then throws and skips the log.
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: Sound")
            }
            1 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: TOGGLE_WEAKLIFT")
            }
            2 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: START_GOPRO_RECORDING")
            }
            3 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: STOP_GOPRO_RECORDING")
            }
            4 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: TAKE_GOPRO_PHOTO")
            }
            5 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: WAKEUP_GOPRO_VIDEO_MODE")
            }
            6 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: WAKEUP_GOPRO_PHOTO_MODE")
            }
            7 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: TOGGLE_GOPRO_RECORDING")
            }
            8 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: POWER_OFF_GOPRO")
            }
            9 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: ZELLO_PTT")
            }
            10 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: START_INSTANT_VARIO")
            }
            11 -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: STOP_INSTANT_VARIO")
            }
            else -> {
                dialogOpenState.value = false
                onSelected()
                Log.d("TaskSelector", "Selected task: START_STOP_INSTANT_VARIO_TOGGLE")
            }
        }
    }
}
