/*
 * Four shared composable lambdas, created once when the class loads. Each one receives a RowScope
 * and draws a single button label, always passing changed flags of 0 and ignoring the flags it is
 * given.
 */
package air3.air3xctaddon.configuration;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ConfigLambdas {
    /**
     * Draws CancelButtonLabel.
     */
    public static final ComposableLambda lambdaHeader = ComposableLambdaKt.composableLambdaInstance(-686056585, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { CancelButtonLabelKt.CancelButtonLabel(s, c, 0); return Unit.INSTANCE; });
    /**
     * Draws ExportButtonLabel2.
     */
    public static final ComposableLambda lambdaBody = ComposableLambdaKt.composableLambdaInstance(1896550826, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { ExportButtonLabel2Kt.ExportButtonLabel2(s, c, 0); return Unit.INSTANCE; });
    /**
     * Draws CancelDialogButtonLabel.
     */
    public static final ComposableLambda lambdaFooter = ComposableLambdaKt.composableLambdaInstance(1733179304, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { CancelDialogButtonLabelKt.CancelDialogButtonLabel(s, c, 0); return Unit.INSTANCE; });
    /**
     * Draws ImportButtonLabel2.
     */
    public static final ComposableLambda lambdaPreview = ComposableLambdaKt.composableLambdaInstance(20819419, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { ImportButtonLabel2Kt.ImportButtonLabel2(s, c, 0); return Unit.INSTANCE; });
}
