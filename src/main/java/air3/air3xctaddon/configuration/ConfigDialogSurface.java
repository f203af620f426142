/*
 * Composable Function2 that wraps ImportConfigScreen in a white, rounded, elevated Material
 * surface. It captures three MutableStates, a LoggingActions object and a Function1 at
 * construction. It hands all five to the screen unchanged each time the surface content composes,
 * and the surface itself holds no state of its own.
 */
package air3.air3xctaddon.configuration;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material.MaterialTheme;
import compat.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import compat.Color;
import compat.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigDialogSurface implements Function2 {

    /**
     * These are the caller's own state objects, so any change made through them is visible to the
     * caller and recomposes whatever reads them.
     */
    public final MutableState exportOrImport;

    public final MutableState exportSelectionsState;

    public final MutableState importSelectionsState;

    public final LoggingActions onExportConfiguration;

    public final kotlin.jvm.functions.Function1 onDismiss;

    public ConfigDialogSurface(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, LoggingActions loggingActions, kotlin.jvm.functions.Function1 callback) {
        this.exportOrImport = mutableState;
        this.exportSelectionsState = mutableState2;
        this.importSelectionsState = mutableState3;
        this.onExportConfiguration = loggingActions;
        this.onDismiss = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 11) != 2 || !composer.getSkipping()) {
            // Width is set first to 95% of the available width, then height to 85% of the
            // available height. With a 1000 by 2000 px bound that gives 950 by 1700 px.
            Modifier modifier = SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion, 0.95f), 0.85f);
            CornerBasedShape medium = MaterialTheme.INSTANCE.getShapes(composer, MaterialTheme.$stable).getMedium();
            long white = Color.Companion.getWhite_0d7_KjU();
            // The surface's 8 dp elevation.
            float elevation = Dp.constructor_impl(8);
            // rememberComposableLambda keeps one lambda instance under its key across
            // recompositions and updates its block, so the surface content is not rebuilt each
            // time. true marks it tracked.
            Object content = ComposableLambdaKt.rememberComposableLambda(1842713952, true, (Function2<Composer, Integer, Unit>) (c, ch) -> { ImportConfigScreenKt.ImportConfigScreen(this.exportOrImport, this.exportSelectionsState, this.importSelectionsState, this.onExportConfiguration, this.onDismiss, c, 0); return Unit.INSTANCE; }, composer, 54);
            // The surface gets the modifier, the theme's medium shape, white color, 8 dp elevation
            // and the content lambda.
            SurfaceKt.Surface_F_jzlyU(modifier, medium, white, 0L, null, elevation, content, composer, 1769862, 24);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
