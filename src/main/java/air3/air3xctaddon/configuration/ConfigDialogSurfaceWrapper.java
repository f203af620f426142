/*
 * Builds the same white, rounded, elevated surface as ConfigDialogSurface, but with
 * ExportContentScreen as its content. The five values captured at construction (three
 * MutableStates, a LoggingActions and a Function1 callback) are forwarded unchanged each time the
 * content composes.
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

public final class ConfigDialogSurfaceWrapper implements Function2 {

    /**
     * The three states are the caller's own objects, so updates made through them reach the
     * caller's composition.
     */
    public final MutableState isExportOrImport;

    public final MutableState showExportImport;

    public final MutableState showSelectionDialog;

    public final LoggingActions viewModel;

    public final kotlin.jvm.functions.Function1 onDismiss;

    public ConfigDialogSurfaceWrapper(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, LoggingActions loggingActions, kotlin.jvm.functions.Function1 callback) {
        this.isExportOrImport = mutableState;
        this.showExportImport = mutableState2;
        this.showSelectionDialog = mutableState3;
        this.viewModel = loggingActions;
        this.onDismiss = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 11) != 2 || !composer.getSkipping()) {
            // Sized to 95% of the width, then 85% of the height, the same bounds as
            // ConfigDialogSurface. A 1080 by 1920 px area gives 1026 by 1632 px.
            Modifier modifier = SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion, 0.95f), 0.85f);
            CornerBasedShape medium = MaterialTheme.INSTANCE.getShapes(composer, MaterialTheme.$stable).getMedium();
            long white = Color.Companion.getWhite_0d7_KjU();
            float elevation = Dp.constructor_impl(8);
            // The content lambda is remembered under its own key so repeated compositions reuse
            // it. It passes the captured values in the order ExportContentScreen takes them.
            SurfaceKt.Surface_F_jzlyU(modifier, medium, white, 0L, null, elevation, ComposableLambdaKt.rememberComposableLambda(-33017455, true, (Function2<Composer, Integer, Unit>) (c, ch) -> { ExportContentScreenKt.ExportContentScreen(this.isExportOrImport, this.showExportImport, this.showSelectionDialog, this.viewModel, this.onDismiss, c, 0); return Unit.INSTANCE; }, composer, 54), composer, 1769862, 24);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
