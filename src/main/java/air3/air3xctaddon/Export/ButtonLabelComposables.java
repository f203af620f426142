/*
 * Builds two shared composable lambda instances once, at class load. textButtonComposable wraps an
 * empty body from ClearLogTextComposable, and buttonComposable wraps the cancel label from
 * ButtonLabelContent.
 */
package air3.air3xctaddon.Export;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ButtonLabelComposables {
    public static final ComposableLambda buttonComposable;
    public static final ComposableLambda textButtonComposable;

    static {
        textButtonComposable = ComposableLambdaKt.composableLambdaInstance(1552033996, false, ClearLogTextComposable.noOpComposableAlt);
        buttonComposable = ComposableLambdaKt.composableLambdaInstance(2078601483, false, ButtonLabelContent.cancelButton);
    }
}
