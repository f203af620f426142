/*
 * Builds four shared, untracked ComposableLambda wrappers once at class initialization for the
 * send dialogs: a small delete icon, two ButtonLabelContent labels and a ChatDialogLambdas confirm
 * body.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SendDialogLambdas {
    public static final ComposableLambda confirmLambda;
    public static final ComposableLambda deleteIconLambda;
    public static final ComposableLambda sendMessageLambda;
    public static final ComposableLambda sendPositionLambda;

    static {
        // Uses the 16 dp SmallDeleteIconContent singleton, not the 18 dp DeleteIconContent.
        SmallDeleteIconContent smallDeleteIconContent = SmallDeleteIconContent.INSTANCE;
        ComposableLambda composableLambdaInstance = ComposableLambdaKt.composableLambdaInstance(1237107253, false, smallDeleteIconContent);
        deleteIconLambda = composableLambdaInstance;
        // sendMessageLambda wraps deleteButton3. sendPositionLambda wraps cancelTextButton4, the
        // label that ActionButtonLambda kind 1 puts on its TextButton. Pick a field by its wrapped
        // body.
        ComposableLambda composableLambdaInstance2 = ComposableLambdaKt.composableLambdaInstance(1570888723, false, ButtonLabelContent.deleteButton3);
        sendMessageLambda = composableLambdaInstance2;
        ComposableLambda composableLambdaInstance3 = ComposableLambdaKt.composableLambdaInstance(1384864804, false, ButtonLabelContent.cancelTextButton4);
        sendPositionLambda = composableLambdaInstance3;
        ComposableLambda composableLambdaInstance4 = ComposableLambdaKt.composableLambdaInstance(-1954195168, false, ChatDialogLambdas.confirmContent);
        confirmLambda = composableLambdaInstance4;
    }
}
