/*
 * Holds two singleton composable lambdas built from StringTextLambda entries. BluetoothLambda
 * draws a SettingsScaffold whose body is PlaceholderLambda, and PlaceholderLambda draws
 * AppScreen.Content.
 */
package air3.air3xctaddon;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AboutScreenComposables {

    public static final ComposableLambda PlaceholderLambda = ComposableLambdaKt.composableLambdaInstance(849149363, false, StringTextLambda.PlaceholderContent);
    public static final ComposableLambda BluetoothLambda = ComposableLambdaKt.composableLambdaInstance(-1296782255, false, StringTextLambda.BluetoothContent);
}
