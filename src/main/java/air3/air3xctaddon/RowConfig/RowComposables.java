/*
 * Holds one shared composable lambda that wraps DropdownItemContent.noItemsAvailable, created once
 * when the class loads and reused wherever it is shown.
 */
package air3.air3xctaddon.RowConfig;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class RowComposables {
    public static final ComposableLambda rowLambda00 =
            ComposableLambdaKt.composableLambdaInstance(
                    -701579667,
                    false,
                    DropdownItemContent.noItemsAvailable
            );
}
