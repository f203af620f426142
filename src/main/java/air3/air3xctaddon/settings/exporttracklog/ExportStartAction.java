/*
 * A callback that sets the running state to true and clears pathState. It then launches
 * runCredentialTest on the IO dispatcher with the activity and all five states. The name, dialog,
 * result, path and running states can therefore be updated from that background coroutine after
 * invoke has already returned.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Marks the export as running, resets pathState and starts the export in the background
public final class ExportStartAction implements kotlin.jvm.functions.Function0 {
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
        // Raised before the launch, so the running flag is already true while the coroutine is
        // still pending.
        this.runningState.setValue(Boolean.TRUE);
        // Cleared first so that no path from an earlier run remains while the new run is in
        // progress.
        this.pathState.setValue(null);
        // A fresh scope with its own job is made on each call, so repeated taps start independent
        // coroutines.
        kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
        // Fields are copied into locals, which the coroutine lambda below captures.
        MutableState runningState = this.runningState;
        ExportTracklogActivity activity = this.activity;
        MutableState pathState = this.pathState;
        MutableState nameState = this.nameState;
        MutableState dialogState = this.dialogState;
        MutableState resultState = this.resultState;
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> RunCredentialTestKt.runCredentialTest(activity, nameState, dialogState, resultState, pathState, runningState, c_));
        return Unit.INSTANCE;
    }
}
