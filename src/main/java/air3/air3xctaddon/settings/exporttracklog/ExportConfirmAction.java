/*
 * A no-argument callback whose behaviour depends on which constructor built it. The Context
 * constructor sets running to true and launches loadAndApplyCups on the IO dispatcher with the
 * context, the dialog state and the running state. The all-state constructor only closes the
 * dialog and clears a third state, and it does this only while running reads false.
 */
package air3.air3xctaddon.settings.exporttracklog;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Kind 0 starts the export in the background; kind 1 closes the dialog when no export is running
public final class ExportConfirmAction implements kotlin.jvm.functions.Function0 {
    /**
     * Holds a Context for kind 0 and a MutableState for kind 1, which is why it is typed Object
     * and cast in invoke.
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
     * For kind 1 the first state is stored as runningState and unboxed as a Boolean, so it must
     * hold a non-null Boolean.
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
                    // Set before the launch, so any read of this state sees true before the
                    // coroutine starts.
                    runningState.setValue(Boolean.TRUE);
                    // A new scope with its own job is created on each call, so the launched work
                    // is not cancelled with any UI scope.
                    kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO());
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope_, c_) -> LoadAndApplyCupsKt.loadAndApplyCups((Context) ctx, dialogState, runningState, c_));
                    return u;
                }
            case 1:
                 {
                    // While the export is marked running the call does nothing, so the dialog
                    // stays open.
                    if (!Boolean.valueOf((Boolean) runningState.getValue()).booleanValue()) {
                        dialogState.setValue(Boolean.FALSE);
                        ((MutableState) ctx).setValue(null);
                    }
                    return u;
                }
        }
        // Any kind other than 0 or 1 returns without effect.
        return u;
    }
}
