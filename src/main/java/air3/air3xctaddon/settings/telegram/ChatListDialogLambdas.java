/*
 * Holds shared ComposableLambda wrappers for chat-list dialog content, built once when the class
 * initializes and then read as constants. Each one wraps a body from ChatDialogLambdas,
 * ButtonLabelContent or DeleteIconContent under a fixed key and is untracked, and every later read
 * of a field returns that same instance.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatListDialogLambdas {
    public static final ComposableLambda cancelLambda;
    public static final ComposableLambda chatListLambda;
    public static final ComposableLambda confirmLambda;
    public static final ComposableLambda deleteLambda;
    public static final ComposableLambda emptyLambda;
    public static final ComposableLambda saveLambda;
    public static final ComposableLambda titleLambda;

    static {
        ComposableLambda composableLambdaInstance = ComposableLambdaKt.composableLambdaInstance(-437775235, false, ChatDialogLambdas.chatListContent);
        chatListLambda = composableLambdaInstance;
        ComposableLambda composableLambdaInstance2 = ComposableLambdaKt.composableLambdaInstance(827874214, false, ChatDialogLambdas.titleContent);
        titleLambda = composableLambdaInstance2;
        // DeleteIconContent is a singleton, so this wrapper draws the same stateless icon body as
        // every other use of it.
        DeleteIconContent deleteIconContent = DeleteIconContent.INSTANCE;
        ComposableLambda composableLambdaInstance3 = ComposableLambdaKt.composableLambdaInstance(-947343872, false, deleteIconContent);
        deleteLambda = composableLambdaInstance3;
        // confirmLambda wraps cancelTextButton0 and cancelLambda wraps deleteButton1. saveLambda,
        // which ActionButtonLambda kind 0 uses, wraps cancelTextButton2. Check the wrapped body
        // when picking a field.
        ComposableLambda composableLambdaInstance4 = ComposableLambdaKt.composableLambdaInstance(89461400, false, ButtonLabelContent.cancelTextButton0);
        confirmLambda = composableLambdaInstance4;
        ComposableLambda composableLambdaInstance5 = ComposableLambdaKt.composableLambdaInstance(-1965816858, false, ButtonLabelContent.deleteButton1);
        cancelLambda = composableLambdaInstance5;
        ComposableLambda composableLambdaInstance6 = ComposableLambdaKt.composableLambdaInstance(1285498039, false, ButtonLabelContent.cancelTextButton2);
        saveLambda = composableLambdaInstance6;
        ComposableLambda composableLambdaInstance7 = ComposableLambdaKt.composableLambdaInstance(1412009651, false, ChatDialogLambdas.emptyContent);
        emptyLambda = composableLambdaInstance7;
    }
}
