/*
 * Wraps four DialogButtonLabel members as static ComposableLambda slots, each with its own fixed
 * group key and tracking turned off. They are built once, when the class first loads, and the same
 * instances are returned on every read.
 */
package air3.air3xctaddon.sound;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SoundComposables {
/**
 * The integer keys identify each lambda to the runtime, so changing one gives that slot a new
 * identity in composition.
 */
public static final ComposableLambda soundSlot1 = ComposableLambdaKt.composableLambdaInstance(1793585844, false, DialogButtonLabel.loading);
public static final ComposableLambda soundSlot2 = ComposableLambdaKt.composableLambdaInstance(-1948312916, false, DialogButtonLabel.noSoundFiles);
public static final ComposableLambda soundSlot3 = ComposableLambdaKt.composableLambdaInstance(1227637109, false, DialogButtonLabel.cancel);
public static final ComposableLambda soundSlot4 = ComposableLambdaKt.composableLambdaInstance(1973124318, false, DialogButtonLabel.confirm);
}
