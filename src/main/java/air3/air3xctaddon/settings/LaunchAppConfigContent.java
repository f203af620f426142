/*
 * Produces the launch-app configuration screen in two modes. The default mode wraps the content in
 * SettingsScaffold.Scaffold and passes a remembered lambda holding a mode-0 copy of this object,
 * so all fields go through unchanged. Mode 0 gets a coroutine scope tied to the composition, looks
 * up the TaskDao from AppDatabase using the activity as context, and calls AddTaskScreen with a
 * LaunchAppConfigHandler. The handler carries that scope, the enabled flag, the index, the title,
 * the DAO and the activity.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.database.AppDatabase;
import air3.air3xctaddon.database.TaskDao;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import compose.CompositionScopes;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import scaffold.SettingsScaffold;

public final class LaunchAppConfigContent implements Function2 {
    public final LaunchAppConfigActivity activity;
    public final int index;
    /**
     * Passed straight through to AddTaskScreen as its boolean argument; the handler does not
     * receive it.
     */
    public final boolean flag;
    public final String title;
    public final String packageName;
    /**
     * When false, AddTaskScreen receives null for both the package name and the label; the handler
     * receives the flag itself as well.
     */
    public final boolean enabled;
    public final String label;
    // 0: screen content; otherwise: themed wrapper around the screen content
    public final int mode;

    /**
     * The constructor's text parameter is stored as label, and its parameter order differs from
     * the field order, so check arguments by position when adding a caller.
     */
    public LaunchAppConfigContent(LaunchAppConfigActivity activity, boolean enabled, String packageName, String text, boolean flag, int index, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.enabled = enabled;
        this.packageName = packageName;
        this.label = text;
        this.flag = flag;
        this.index = index;
        this.title = title;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        switch (mode) {
            case 0 -> {
                final Composer $composer = (Composer) o1;
                final int $changed = ((Number) o2).intValue();
                // Unforced, unchanged calls in a skippable composer are skipped, so neither a
                // database lookup nor a new handler happens on those passes.
                if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }

                // Coroutine scope remembered for the lifetime of this composition
                Object rememberedValue = $composer.rememberedValue();
                // An empty slot means first composition: a scope is created with an empty context
                // and passed to CompositionScopes.rememberCanceller. Later passes cast the stored
                // value, which therefore must be a CompositionScopedCoroutineScopeCanceller, and
                // read its scope.
                CoroutineScope coroutineScope = ((CompositionScopedCoroutineScopeCanceller) (rememberedValue
                        == Composer.Companion.getEmpty()
                        ? CompositionScopes.rememberCanceller(
                                EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, $composer),
                                $composer) : rememberedValue)).getCoroutineScope();
                // Runs on every pass that is not skipped, using the activity as the database
                // context.
                TaskDao taskDao = AppDatabase.Companion.getDatabase(activity).taskDao();
                // With enabled false, the call is AddTaskScreen(null, null, flag, handler, ...);
                // with it true, the stored package name and label are passed.
                AddTaskScreenKt.AddTaskScreen(
                        enabled ? packageName : null,
                        enabled ? label : null, flag,
                        new LaunchAppConfigHandler(
                                coroutineScope, enabled,
                                index, title, taskDao, activity),
                        $composer, 0b0000);
                return Unit.INSTANCE;
            }
            default -> {
                final Composer $composer = (Composer) o1;
                final int $changed = ((Number) o2).intValue();
                // The wrapper mode uses the same skip rule, so the scaffold is not drawn again
                // when nothing changed.
                if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }

                String titleValue = title;
                // rememberComposableLambda keeps a single lambda instance for key 1358270098 and
                // updates its block with the freshly built mode-0 instance on each pass, so the
                // scaffold's content slot stays the same object.
                SettingsScaffold.Scaffold($composer, 0b110,
                        ComposableLambdaKt.rememberComposableLambda(1358270098, true,
                                new LaunchAppConfigContent(activity, enabled, packageName, label, flag, index, titleValue, 0),
                                $composer, 0b110110));
                return Unit.INSTANCE;
            }
        }
    }
}
