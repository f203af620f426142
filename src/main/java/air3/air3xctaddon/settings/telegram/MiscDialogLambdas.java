/*
 * Builds four shared, untracked ComposableLambda wrappers once at class initialization: two around
 * ButtonLabelContent labels and two around ChatDialogLambdas bodies.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MiscDialogLambdas {
    public static final ComposableLambda buttonLambda;
    public static final ComposableLambda dialogLambda;
    public static final ComposableLambda iconLambda;
    public static final ComposableLambda textLambda;

    static {
        // textLambda wraps retryButton11 and labels the filled Button of DialogButtonsContent's
        // default kind; iconLambda wraps cancelTextButton12 and labels that class's kind 0
        // TextButton.
        ComposableLambda composableLambdaInstance = ComposableLambdaKt.composableLambdaInstance(1825176224, false, ButtonLabelContent.retryButton11);
        textLambda = composableLambdaInstance;
        ComposableLambda composableLambdaInstance2 = ComposableLambdaKt.composableLambdaInstance(1004793839, false, ButtonLabelContent.cancelTextButton12);
        iconLambda = composableLambdaInstance2;
        // buttonLambda and dialogLambda wrap ChatDialogLambdas bodies, each under its own fixed
        // key.
        ComposableLambda composableLambdaInstance3 = ComposableLambdaKt.composableLambdaInstance(-348269197, false, ChatDialogLambdas.buttonContent);
        buttonLambda = composableLambdaInstance3;
        ComposableLambda composableLambdaInstance4 = ComposableLambdaKt.composableLambdaInstance(-338498636, false, ChatDialogLambdas.dialogContent);
        dialogLambda = composableLambdaInstance4;
    }
}
