/*
 * Provides four shared composable bodies, told apart by a variant number, for a clear-log
 * confirmation dialog. Variants 0 and 1 only apply the skip check and draw nothing. Variant 2
 * shows the confirmation title string resource, and any other value shows the confirmation message
 * string. ButtonLabelComposables, ExportComposables and LogScreenComposables wrap these static
 * instances into composable lambdas.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class ClearLogTextComposable implements kotlin.jvm.functions.Function2 {

    // selects which lambda body invoke() runs
    public final int variant;

    public ClearLogTextComposable(int i) {
        this.variant = i;
    }

    /**
     * Each static instance fixes one variant, so a field's number must stay in step with the
     * matching case in invoke.
     */
    public static final ClearLogTextComposable noOpComposableAlt = new ClearLogTextComposable(1);
    public static final ClearLogTextComposable noOpComposable = new ClearLogTextComposable(0);
    public static final ClearLogTextComposable clearLogTitleComposable = new ClearLogTextComposable(2);
    public static final ClearLogTextComposable clearLogMessageComposable = new ClearLogTextComposable(3);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The whole body of this variant: it skips to the group end when the mask ANDed
                // with 11 is 2 and the composer can skip, and otherwise emits nothing.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer3.getSkipping())) {
                    // The title is read from string resources through the composer and passed to
                    // Text, with the other Text arguments given as null, zero or false.
                    String stringResource = StringResources_androidKt.stringResource(R.string.clear_log_confirmation_title, composer3, 0);
                    TextKt.Text__4IGK_g(stringResource, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer4 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer4.getSkipping())) {
                    // Same shape as variant 2, but this branch shows the confirmation message
                    // resource.
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.clear_log_confirmation_message, composer4, 0);
                    TextKt.Text__4IGK_g(stringResource2, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 131070);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
        }
    }
}
