/*
 * Builds six untracked composable lambdas once, when the class loads, each wrapping a shared
 * singleton body. Two are shown in these files: PackagePermissionText, an error-coloured
 * permission notice, and NoAppsFoundText, an error-coloured empty-list message. SelectAppTitleText
 * supplies a bold title; the others wrap SelectAppButtonContent, ConfirmButtonContent and
 * CancelButtonContent. Each integer is the fixed key identifying that lambda's group.
 */
package air3.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MainScreenLambdas {

    public static final ComposableLambda packagePermissionLambda = ComposableLambdaKt.composableLambdaInstance(958386158, false, PackagePermissionText.INSTANCE);
    public static final ComposableLambda noAppsFoundLambda = ComposableLambdaKt.composableLambdaInstance(1435181605, false, NoAppsFoundText.INSTANCE);
    public static final ComposableLambda selectAppButtonLambda = ComposableLambdaKt.composableLambdaInstance(-1866868896, false, SelectAppButtonContent.INSTANCE);
    public static final ComposableLambda confirmButtonLambda = ComposableLambdaKt.composableLambdaInstance(784405783, false, ConfirmButtonContent.INSTANCE);
    public static final ComposableLambda cancelButtonLambda = ComposableLambdaKt.composableLambdaInstance(-1128608654, false, CancelButtonContent.INSTANCE);
    public static final ComposableLambda selectAppTitleLambda = ComposableLambdaKt.composableLambdaInstance(2051513516, false, SelectAppTitleText.INSTANCE);
}
