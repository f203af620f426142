/*
 * Composable content lambdas for MainActivity, with the branch chosen by kind. Kind 1 wraps kind 0
 * in SettingsScaffold, and kind 3 or any other value wraps kind 2 the same way. Kind 0 reads the
 * activity's dialog flags. When the exit flag is set it shows only the info dialog; otherwise it
 * shows the status bar plus each dialog whose flag is set. Kind 2 shows the choice dialog when the
 * old-app flag is set. Each dialog callback is a MainActionHandler on the same activity with a
 * distinct index, from 0 to 11.
 */
package air3.air3xctaddon;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class MainContentLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in invoke: 0 and 2 are the bodies, while 1 and every other value wrap a
     * body in a scaffold.
     */
    public final int kind;
    public final MainActivity activity;

    public MainContentLambda(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // functions.ComposableFunction2
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit result;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Compose changed mask: when bits 0b1011 equal 0b0010 the inputs are unchanged. If
                // the composer also allows skipping, the earlier output is reused. For example, a
                // mask of 2 with skipping on skips, while a mask of 3 runs the body.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final MainActivity mainActivity = this.activity;
                    if (((Boolean) mainActivity.getShowExitDialog().getValue()).booleanValue()) {
                        // Each layout opens its own replace group with a distinct key, so Compose
                        // treats the exit-dialog and main layouts as separate subtrees when the
                        // flag flips.
                        composer.startReplaceGroup(-1238426113);
                        DeviceSettingsDialogs.INSTANCE.showInfoDialog(new MainActionHandler(mainActivity, 2), composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(-1238053400);
                        air3.air3xctaddon.ui.StatusBarComposables.MainStatusBar(null, mainActivity, composer, 64);
                        // Each optional dialog sits in its own replace group, which keeps later
                        // slots in place whether or not the dialog is emitted.
                        composer.startReplaceGroup(514252915);
                        if (((Boolean) mainActivity.getShowEnableFeatureDialog().getValue()).booleanValue()) {
                            DeviceSettingsDialogs.INSTANCE.showVarioConfirmDialog(new MainActionHandler(mainActivity, 0), new MainActionHandler(mainActivity, 1), composer, 0);
                        }
                        composer.endReplaceGroup();
                        composer.startReplaceGroup(514293125);
                        if (((Boolean) mainActivity.getShowOverlayPermissionDialog().getValue()).booleanValue()) {
                            DeviceSettingsDialogs.INSTANCE.showVarioEventDialog(new MainActionHandler(mainActivity, 3), new MainActionHandler(mainActivity, 4), composer, 0);
                        }
                        composer.endReplaceGroup();
                        composer.startReplaceGroup(514329953);
                        if (((Boolean) mainActivity.getShowNoticeDialog().getValue()).booleanValue()) {
                            DeviceSettingsDialogs.INSTANCE.showScreenHeightDialog(new MainActionHandler(mainActivity, 5), composer, 0);
                        }
                        composer.endReplaceGroup();
                        // This dialog has no group of its own. The endReplaceGroup below closes
                        // the group opened for the main layout, so the start and end calls stay
                        // balanced.
                        if (((Boolean) mainActivity.getShowBluetoothDialog().getValue()).booleanValue()) {
                            DeviceSettingsDialogs.INSTANCE.showTwoButtonDialog(new MainActionHandler(mainActivity, 6), new MainActionHandler(mainActivity, 7), new MainActionHandler(mainActivity, 8), composer, 0);
                        }
                        composer.endReplaceGroup();
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Builds a kind-0 lambda as the scaffold body and remembers it under its own
                    // key with tracking on.
                    scaffold.SettingsScaffold.Scaffold(composer2, 6, ComposableLambdaKt.rememberComposableLambda(-1584760738, true, new MainContentLambda(this.activity, 0), composer2, 54));
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    MainActivity mainActivity2 = this.activity;
                    if (((Boolean) mainActivity2.getShowOldAppDialog().getValue()).booleanValue()) {
                        DeviceSettingsDialogs.INSTANCE.showChoiceDialog(new MainActionHandler(mainActivity2, 9), new MainActionHandler(mainActivity2, 10), new MainActionHandler(mainActivity2, 11), composer3, 0);
                    }
                }
                return kotlin.Unit.INSTANCE;
            // Reached for kind 3 and for any value not listed above.
            default:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                    result = kotlin.Unit.INSTANCE;
                } else {
                    // Mirrors kind 1, but with kind 2 as the scaffold body and a different
                    // remember key.
                    scaffold.SettingsScaffold.Scaffold(composer4, 6, ComposableLambdaKt.rememberComposableLambda(-1867174902, true, new MainContentLambda(this.activity, 2), composer4, 54));
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
        }
    }
}
