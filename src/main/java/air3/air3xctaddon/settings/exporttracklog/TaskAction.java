/*
 * Callback that writes its fixed index into indexState and then sets menuState false; the index is
 * captured at construction, so each selectable entry needs its own instance.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

public final class TaskAction implements kotlin.jvm.functions.Function0 {
    public final int indexValue;
    public final MutableState indexState;
    public final MutableState menuState;

    public TaskAction(int i, MutableState indexState, MutableState menuState) {
        this.indexValue = i;
        this.indexState = indexState;
        this.menuState = menuState;
    }

    @Override
    public final Object invoke() {
        this.indexState.setValue(Integer.valueOf(this.indexValue));
        this.menuState.setValue(Boolean.FALSE);
        return kotlin.Unit.INSTANCE;
    }
}
