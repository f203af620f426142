/*
 * Builds, once at class initialization, the shared ComposableLambda wrappers around
 * ButtonLabelContent bodies that serve as button labels in the chat settings dialogs. Every
 * wrapper is untracked and keyed by a fixed integer, and each later read of a field returns the
 * same instance.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatSettingsLambdas {
    public static final ComposableLambda buttonLambda;
    public static final ComposableLambda dialogLambda;
    public static final ComposableLambda fieldLambda;
    public static final ComposableLambda footerLambda;
    public static final ComposableLambda labelLambda;
    public static final ComposableLambda listLambda;

    static {
        // dialogLambda wraps addBotButton5, buttonLambda wraps selectChatWithBotButton6 and
        // listLambda wraps retryButton7, so choose a field by its wrapped body.
        ComposableLambda composableLambdaInstance = ComposableLambdaKt.composableLambdaInstance(957814128, false, ButtonLabelContent.addBotButton5);
        dialogLambda = composableLambdaInstance;

        ComposableLambda composableLambdaInstance2 = ComposableLambdaKt.composableLambdaInstance(-1317766439, false, ButtonLabelContent.selectChatWithBotButton6);
        buttonLambda = composableLambdaInstance2;

        ComposableLambda composableLambdaInstance3 = ComposableLambdaKt.composableLambdaInstance(111284441, false, ButtonLabelContent.retryButton7);
        listLambda = composableLambdaInstance3;

        // labelLambda and fieldLambda wrap two distinct cancel label bodies, numbered 8 and 9, and
        // footerLambda wraps okButton10.
        ComposableLambda composableLambdaInstance4 = ComposableLambdaKt.composableLambdaInstance(314017063, false, ButtonLabelContent.cancelTextButton8);
        labelLambda = composableLambdaInstance4;

        ComposableLambda composableLambdaInstance5 = ComposableLambdaKt.composableLambdaInstance(1579346859, false, ButtonLabelContent.cancelTextButton9);
        fieldLambda = composableLambdaInstance5;

        ComposableLambda composableLambdaInstance6 = ComposableLambdaKt.composableLambdaInstance(1653213336, false, ButtonLabelContent.okButton10);
        footerLambda = composableLambdaInstance6;
    }
}
