/*
 * Builds three shared composable lambda instances once, at class load. firstComposable wraps the
 * OK button label, secondComposable an empty body from ClearLogTextComposable, and thirdComposable
 * the uploading indicator content.
 */
package air3.air3xctaddon.Export;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ExportComposables {

    public static final ComposableLambda secondComposable;
    public static final ComposableLambda thirdComposable;
    public static final ComposableLambda firstComposable;

    static {
        firstComposable = ComposableLambdaKt.composableLambdaInstance(1697920521, false, ButtonLabelContent.okButton);
        secondComposable = ComposableLambdaKt.composableLambdaInstance(-1797630448, false, ClearLogTextComposable.noOpComposable);
        thirdComposable = ComposableLambdaKt.composableLambdaInstance(1698323988, false, UploadingIndicatorContent.INSTANCE);
    }
}
