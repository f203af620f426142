/*
 * A composable text that shows the result of getServerUrl for the key held in the state, or empty
 * text when that result is null. The two branches run identical code, so kind has no effect on the
 * output.
 */
package air3.air3xctaddon.settings.exporttracklog;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Shows the server URL for the selected entry, or an empty text when there is none
public final class ExportTracklogStatusText implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final ExportTracklogActivity activity;
    /**
     * Read during composition, so a change to its value triggers a recomposition of the text.
     */
    public final MutableState state;

    public ExportTracklogStatusText(ExportTracklogActivity activity, MutableState state, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                // Skips only when p2 reports the inputs unchanged and the composer can skip.
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    int i = ExportTracklogActivity.$stable;
                    // The state value is cast to String, so it must hold a String or null.
                    String string = ExportTracklogActivity.getServerUrl(this.activity, (String) this.state.getValue());
                    // A null URL is turned into empty text so that Text always receives a non-null
                    // string.
                    if (string == null) string = "";
                    TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    int i = ExportTracklogActivity.$stable;
                    // Same lookup and null handling as kind 0.
                    String string = ExportTracklogActivity.getServerUrl(this.activity, (String) this.state.getValue());
                    if (string == null) string = "";
                    TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
