/*
 * Holds three shared composable lambdas for the Telegram settings. Two of them wrap bodies from
 * ButtonLabelContent, and the third wraps the chat dialog body from ChatDialogLambdas.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TelegramComposables {

    public static final ComposableLambda buttonsLambda =
            ComposableLambdaKt.composableLambdaInstance(2085114399, false, ButtonLabelContent.selectGroupButton13);
    public static final ComposableLambda labelLambda =
            ComposableLambdaKt.composableLambdaInstance(555092974, false, ButtonLabelContent.cancelTextButton14);
    public static final ComposableLambda dialog =
            ComposableLambdaKt.composableLambdaInstance(447381362, false, ChatDialogLambdas.chatDialog);

}
