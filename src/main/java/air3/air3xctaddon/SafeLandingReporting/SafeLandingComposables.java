/*
 * Holds two ready-made composable lambdas for the safe landing screens. Each is a thin Function2
 * that forwards the composer and change flags to a singleton content object.
 */
package air3.air3xctaddon.SafeLandingReporting;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SafeLandingComposables {

    /**
     * Renders SafeLandingPromptContent. The integer is the lambda's group key and false leaves it
     * untracked, so the key must stay unchanged for the composition slots to keep matching.
     */
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(-166779560, false, (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (c, changed) -> { SafeLandingPromptContent.INSTANCE.invoke(c, changed); return kotlin.Unit.INSTANCE; });

    /**
     * Forwards to SafeLandingCancelledContent with the same flag handling.
     */
    public static final ComposableLambda confirmLambda = ComposableLambdaKt.composableLambdaInstance(-1902135854, false, (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (c, changed) -> { SafeLandingCancelledContent.INSTANCE.invoke(c, changed); return kotlin.Unit.INSTANCE; });
}
