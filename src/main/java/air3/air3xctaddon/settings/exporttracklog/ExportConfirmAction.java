package air3.air3xctaddon.settings.exporttracklog;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Kind 0 starts the export in the background; kind 1 closes the dialog when no export is running
public final class ExportConfirmAction implements functions.NoArgAction {
    /**
     * Holds a Context for kind 0 and a MutableState for kind 1; invoke casts it by kind.
     */
    public final Object context;
    public final MutableState runningState;
    public final MutableState dialogState;
    public final int kind;

    public ExportConfirmAction(Context ctx, MutableState runningState, MutableState dialogState) {
        this.kind = 0;
        this.runningState = runningState;
        this.context = ctx;
        this.dialogState = dialogState;
    }

    /**
     * runningState here carries countState; kind 1 reads it as a Boolean.
     */
    public ExportConfirmAction(MutableState countState, MutableState dialogState, MutableState idState) {
        this.kind = 1;
        this.runningState = countState;
        this.dialogState = dialogState;
        this.context = idState;
    }

    @Override
    public final Object invoke() {
        int k = kind;
        Unit u = Unit.INSTANCE;
        Object ctx = context;
        MutableState dialogState = this.dialogState;
        MutableState runningState = this.runningState;

        switch (k) {
            case 0:
                 {
                    int i = ExportTracklogActivity.$stable;
                    // Running is set before the coroutine starts, so a kind 1 close request
                    // arriving meanwhile is ignored.
                    runningState.setValue(Boolean.TRUE);
                    kotlinx.coroutines.internal.e_2 scope = kotlinx.coroutines.y.b(kotlinx.coroutines.f0_2.b);
                    // The coroutine receives dialogState and runningState and is expected to
                    // update them when done.
                    kotlinx.coroutines.y.x(scope, null, null, new ExportTracklogActivity$ExportTracklogConfigScreen$3$1$3$2$1$2$21$2$1((Context) ctx, dialogState, runningState, null), 3);
                    return u;
                }
            case 1:
                 {
                    // Closing is refused while running is true; when it closes, the stored id is
                    // cleared to null too.
                    if (!Boolean.valueOf((Boolean) runningState.getValue()).booleanValue()) {
                        dialogState.setValue(Boolean.FALSE);
                        ((MutableState) ctx).setValue(null);
                    }
                    return u;
                }
        }
        // Any kind other than 0 or 1 does nothing.
        return u;
    }
}
