/*
 * Builds six shared composable lambda instances for a log screen once, at class load, each
 * wrapping a body from another class. They cover the clear-log confirmation message and title
 * texts, cancel, clear and close button labels, and the delete icon.
 */
package air3.air3xctaddon.Export;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class LogScreenComposables {

    public static final ComposableLambda logFooterComposable;
    public static final ComposableLambda logOptionComposable;
    public static final ComposableLambda logEmptyStateComposable;
    public static final ComposableLambda logDefaultComposable;
    public static final ComposableLambda logActionComposable;
    public static final ComposableLambda logIconComposable;

    static {
        // The field names do not always match the content: the footer holds the confirmation
        // message text, the option holds the title, and the empty-state field holds a cancel
        // label.
        logFooterComposable = ComposableLambdaKt.composableLambdaInstance(1404021194, false, ClearLogTextComposable.clearLogMessageComposable);
        logOptionComposable = ComposableLambdaKt.composableLambdaInstance(1259611499, false, ClearLogTextComposable.clearLogTitleComposable);
        logEmptyStateComposable = ComposableLambdaKt.composableLambdaInstance(264425583, false, ButtonLabelContent.fallbackCancelButton);
        logDefaultComposable = ComposableLambdaKt.composableLambdaInstance(348391006, false, ButtonLabelContent.clearButton);
        logActionComposable = ComposableLambdaKt.composableLambdaInstance(124703939, false, ButtonLabelContent.closeButton);
        logIconComposable = ComposableLambdaKt.composableLambdaInstance(1375833237, false, DeleteIconComposable.deleteIconComposable);
    }
}
