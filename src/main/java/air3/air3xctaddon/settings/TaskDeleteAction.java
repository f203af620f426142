/*
 * Click handler that deletes a task away from the main thread. invoke starts a coroutine on
 * Dispatchers.IO in a newly created CoroutineScope, where DeleteTaskEffectKt.deleteTask runs with
 * the captured context and task, and it returns at once without waiting.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.database.Task;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskDeleteAction implements Function0<Unit> {
    public final Context context;
    public final Task task;

    public TaskDeleteAction(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public Unit invoke() {
        // The new scope has no parent Job from the UI, so leaving the screen does not cancel a
        // deletion already started.
        kotlinx.coroutines.BuildersKt.launch(
                kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> DeleteTaskEffectKt.deleteTask(context, task, continuation));
        return Unit.INSTANCE;
    }
}
