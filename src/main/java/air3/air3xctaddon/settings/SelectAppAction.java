/*
 * Click handler that writes its captured value into selectedState and then sets editingState. Mode
 * 0 stores an AppInfo and sets editing to false; any other mode stores a Task, sets editing to
 * true and writes a debug log line with the task's id and type under the tag SettingsScreen.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.database.Task;

import android.util.Log;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectAppAction implements Function0 {
    public final MutableState selectedState, editingState;
    /**
     * invoke casts this to AppInfo for mode 0 and to Task otherwise; a value of the wrong type
     * throws ClassCastException when the handler is clicked.
     */
    public final Object value;
    // 0: app selected; otherwise: task selected for editing
    public final int mode;

    public SelectAppAction(Object value, MutableState selectedState, MutableState editingState, int mode) {
        this.mode = mode;
        this.value = value;
        this.selectedState = selectedState;
        this.editingState = editingState;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0 -> {
                AppInfo app = (AppInfo) value;
                // The selection is written before the editing flag, so an observer of the flag
                // already sees the new selection.
                selectedState.setValue(app);
                editingState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default -> {
                Task task = (Task) value;
                selectedState.setValue(task);
                editingState.setValue(Boolean.TRUE);
                // getId() and getTaskType() are read only for this log line; a null task would
                // already have thrown at the setValue call above.
                Log.d("SettingsScreen", "Selected task for edit: id=" + task.getId() + ", type=" + task.getTaskType());
                return Unit.INSTANCE;
            }
        }
    }
}
