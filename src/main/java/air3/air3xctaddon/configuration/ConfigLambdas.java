package air3.air3xctaddon.configuration;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ConfigLambdas {
    /**
     * Each key identifies its lambda group to the composer and must stay unique and stable across
     * builds of the same screen.
     */
    public static final ComposableLambda lambdaHeader = ComposableLambdaKt.composableLambdaInstance(-686056585, false, CancelButtonLabel.INSTANCE);
    public static final ComposableLambda lambdaBody = ComposableLambdaKt.composableLambdaInstance(1896550826, false, ExportButtonLabel2.INSTANCE);
    public static final ComposableLambda lambdaFooter = ComposableLambdaKt.composableLambdaInstance(1733179304, false, CancelDialogButtonLabel.INSTANCE);
    public static final ComposableLambda lambdaPreview = ComposableLambdaKt.composableLambdaInstance(20819419, false, ImportButtonLabel2.INSTANCE);
}
