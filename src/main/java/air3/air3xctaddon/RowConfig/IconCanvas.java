/*
 * Draws a row icon on a Canvas fixed at 36 by 32 dp, with the drawing block supplied by
 * AppLambdas. It registers itself for restart so Compose can run it again with the same modifier.
 */
package air3.air3xctaddon.RowConfig;

import air3.air3xctaddon.AppLambdas;
import air3.air3xctaddon.ComposeLambdaAdapter;

import androidx.compose.foundation.CanvasKt;
import compat.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import compat.Dp;

public abstract class IconCanvas {

    public static final void drawRowIcon(Modifier modifier, Composer composer, int i) {
        Composer composerActual = composer.startRestartGroup(1376392222);

        int maskedI = i;
        // If the caller gave no state for the modifier, bit 4 is set when it changed since the
        // last composition and bit 2 when it is the same.
        if ((i & 14) == 0) {
            maskedI = i | (composerActual.changed(modifier) ? 4 : 2);
        }

        if ((maskedI & 11) == 2 && composerActual.getSkipping()) {
            composerActual.skipToGroupEnd();
        } else {
            CanvasKt.Canvas(
                    SizeKt.size_VpY3zN4(modifier, Dp.constructor_impl(36), Dp.constructor_impl(32)),
                    (kotlin.jvm.functions.Function1) new AppLambdas(3),
                    composerActual,
                    48
            );
        }

        ScopeUpdateScope scopeUpdateScope = composerActual.endRestartGroup();
        if (scopeUpdateScope != null) {
            // The restart gets the original flags i, not the masked ones, together with the same
            // modifier.
            scopeUpdateScope.updateScope((kotlin.jvm.functions.Function2) new ComposeLambdaAdapter(modifier, i, 3));
        }
    }
}
