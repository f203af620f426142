/*
 * Builds two untracked composable lambdas once, when the class loads: one runs
 * ButtonLabelContent.OkLabel and the other runs ObserverCallback.configHint, so callers can use
 * them as slot content.
 */
package air3.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ConfigLambdas {

    public static final ComposableLambda configTitleLambda = ComposableLambdaKt.composableLambdaInstance(-295009306, false, ButtonLabelContent.OkLabel);
    public static final ComposableLambda configHintLambda = ComposableLambdaKt.composableLambdaInstance(-1996960711, false, ObserverCallback.configHint);
}
