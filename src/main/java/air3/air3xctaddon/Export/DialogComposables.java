/*
 * Builds five shared composable lambda instances once, at class load, each wrapping a button
 * label. The field names do not match the content: the title field wraps the OK label, icon the
 * cancel label, message the retry-now label, confirm the retry-in-5-minutes label, and cancel the
 * retry label.
 */
package air3.air3xctaddon.Export;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {

    public static final ComposableLambda dialogTitleComposable;
    public static final ComposableLambda dialogIconComposable;
    public static final ComposableLambda dialogMessageComposable;
    public static final ComposableLambda dialogConfirmComposable;
    public static final ComposableLambda dialogCancelComposable;

    static {
        dialogTitleComposable = ComposableLambdaKt.composableLambdaInstance(1818897177, false, OkButtonLabelKt.getOkButtonLabel());
        // The cancel and retry labels are adapted from their Content methods through a lambda that
        // ignores the incoming change mask and always passes 0.
        dialogIconComposable = ComposableLambdaKt.composableLambdaInstance(636027813, false, (kotlin.jvm.functions.Function3<androidx.compose.foundation.layout.RowScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (row, c, changed) -> { CancelButtonLabel.INSTANCE.Content(row, c, 0); return kotlin.Unit.INSTANCE; });
        dialogMessageComposable = ComposableLambdaKt.composableLambdaInstance(-584706025, false, RetryNowButtonLabelKt.getRetryNowButtonLabel());
        dialogConfirmComposable = ComposableLambdaKt.composableLambdaInstance(952357710, false, RetryIn5MinButtonLabelKt.getRetryIn5MinButtonLabel());
        dialogCancelComposable = ComposableLambdaKt.composableLambdaInstance(-270283012, false, (kotlin.jvm.functions.Function3<androidx.compose.foundation.layout.RowScope, androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (row, c, changed) -> { RetryButtonLabel.INSTANCE.Content(row, c, 0); return kotlin.Unit.INSTANCE; });
    }
}
