/*
 * Composable content whose role depends on kind. Kind 0 calls the activity's
 * ExportTracklogConfigScreen with its edit task id, its edit server key and the token. Any other
 * kind renders MaterialTheme with a remembered kind-0 instance as its content, so the config
 * screen is always drawn inside the theme.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

// Kind 0 shows the config screen; any other kind wraps that screen in the content wrapper
public final class ExportTracklogContentLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final ExportTracklogActivity activity;
    /**
     * Fixed at construction and passed unchanged to the config screen.
     */
    public final String token;

    public ExportTracklogContentLambda(ExportTracklogActivity activity, String token, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                // Recomposition is skipped only when p2 marks the inputs unchanged and the
                // composer permits it.
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ExportTracklogActivity activity = this.activity;
                    // The task id and server key are read from the activity on each composition,
                    // while the token stays as captured.
                    activity.ExportTracklogConfigScreen(activity.getEditTaskId(), this.activity.getEditServerKey(), this.token, composer, 4096);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    String token = this.token;
                    // A new kind-0 object is built on each composition but handed to
                    // rememberComposableLambda, which keeps one lambda instance across
                    // recompositions.
                    androidx.compose.material.MaterialThemeKt.MaterialTheme(null, null, null,
                            (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(-587309725, true, new ExportTracklogContentLambda(this.activity, token, 0),
                            composer, 54), composer, 0, 7);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
