package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Marks the export as running, resets pathState and starts the export in the background
public final class ExportStartAction implements functions.NoArgAction {
    public final MutableState resultState;
    public final MutableState runningState;
    public final MutableState nameState;
    public final ExportTracklogActivity activity;
    public final MutableState pathState;
    public final MutableState dialogState;

    public ExportStartAction(MutableState runningState, MutableState pathState, ExportTracklogActivity activity, MutableState nameState, MutableState dialogState, MutableState resultState) {
        this.runningState = runningState;
        this.pathState = pathState;
        this.activity = activity;
        this.nameState = nameState;
        this.dialogState = dialogState;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
        int i = ExportTracklogActivity.$stable;
        // Running is set and pathState is cleared before launch, so the UI shows the busy state
        // and no old path while the export runs.
        this.runningState.setValue(Boolean.TRUE);
        this.pathState.setValue(null);
        kotlinx.coroutines.internal.e_2 scope = kotlinx.coroutines.y.b(kotlinx.coroutines.f0_2.b);
        MutableState runningState = this.runningState;
        ExportTracklogActivity activity = this.activity;
        MutableState pathState = this.pathState;
        MutableState nameState = this.nameState;
        MutableState dialogState = this.dialogState;
        MutableState resultState = this.resultState;
        // Every state is passed to the coroutine, which owns the later updates to the result,
        // dialog and running flags.
        kotlinx.coroutines.y.x(scope, null, null, new ExportTracklogActivity$ExportTracklogConfigScreen$3$1$3$2$1$2$22$1(activity, nameState, dialogState, resultState, pathState, runningState, null), 3);
        return Unit.INSTANCE;
    }
}
