/*
 * Static table of composable lambdas. Each one wraps a shared ButtonLabelComposables label or
 * StringTextLambda text, so dialogs can take them as title, body or button slots. Every instance
 * has a fixed key and is created with tracking off. The slot numbers carry no meaning on their
 * own; the wrapped member is what tells a slot's role.
 */
package air3.air3xctaddon;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MainScreenComposables {

    public static final ComposableLambda ComposeSlot01 = ComposableLambdaKt.composableLambdaInstance(-1565045560, false, ButtonLabelComposables.goToSettingsButtonLabel);
    public static final ComposableLambda ComposeSlot02 = ComposableLambdaKt.composableLambdaInstance(-1144248039, false, ButtonLabelComposables.cancelLabel);
    /**
     * Overlay title and description pair. StringTextLambda keys 7 and 8 draw them in H6 and Body2
     * styles.
     */
    public static final ComposableLambda ComposeSlot03 = ComposableLambdaKt.composableLambdaInstance(2114323733, false, StringTextLambda.OverlayTitle);
    public static final ComposableLambda ComposeSlot04 = ComposableLambdaKt.composableLambdaInstance(967783220, false, StringTextLambda.OverlayDescription);
    public static final ComposableLambda ComposeSlot05 = ComposableLambdaKt.composableLambdaInstance(-56868543, false, ButtonLabelComposables.okLabel);
    /**
     * Version title and message pair, drawn by StringTextLambda keys 9 and 10 as H6 and Body2
     * text.
     */
    public static final ComposableLambda ComposeSlot06 = ComposableLambdaKt.composableLambdaInstance(1546063828, false, StringTextLambda.XcTrackVersionTitle);
    public static final ComposableLambda ComposeSlot07 = ComposableLambdaKt.composableLambdaInstance(-1254991019, false, StringTextLambda.XcTrackVersionMessage);
    /**
     * Wraps key 11, whose branch emits nothing whether or not it skips.
     */
    public static final ComposableLambda ComposeSlot08 = ComposableLambdaKt.composableLambdaInstance(-1078861912, false, StringTextLambda.EmptyContent);
    public static final ComposableLambda ComposeSlot09 = ComposableLambdaKt.composableLambdaInstance(1275821330, false, ButtonLabelComposables.defaultOkLabel);
    public static final ComposableLambda ComposeSlot10 = ComposableLambdaKt.composableLambdaInstance(-1990873322, false, ButtonLabelComposables.yesEnableLabel);
    public static final ComposableLambda ComposeSlot11 = ComposableLambdaKt.composableLambdaInstance(1494637607, false, ButtonLabelComposables.noThanksLabel);
    /**
     * Wraps key 2, an H6 title with no matching message slot in the table.
     */
    public static final ComposableLambda ComposeSlot12 = ComposableLambdaKt.composableLambdaInstance(1391715619, false, StringTextLambda.FeatureTitle);
    public static final ComposableLambda ComposeSlot13 = ComposableLambdaKt.composableLambdaInstance(1509924945, false, ButtonLabelComposables.openSettingsLabel);
    public static final ComposableLambda ComposeSlot14 = ComposableLambdaKt.composableLambdaInstance(1279032264, false, ButtonLabelComposables.skipForNowLabel);
    public static final ComposableLambda ComposeSlot15 = ComposableLambdaKt.composableLambdaInstance(-918514338, false, ButtonLabelComposables.exitLabel);
    /**
     * Old-version title and message, keys 3 and 4, styled H6 then Body2.
     */
    public static final ComposableLambda ComposeSlot16 = ComposableLambdaKt.composableLambdaInstance(1295593581, false, StringTextLambda.OldVersionTitle);
    public static final ComposableLambda ComposeSlot17 = ComposableLambdaKt.composableLambdaInstance(11682414, false, StringTextLambda.OldVersionMessage);
    public static final ComposableLambda ComposeSlot18 = ComposableLambdaKt.composableLambdaInstance(1690254107, false, ButtonLabelComposables.skipLabel);
    public static final ComposableLambda ComposeSlot19 = ComposableLambdaKt.composableLambdaInstance(-1041803954, false, ButtonLabelComposables.goProConfigLabel);
    public static final ComposableLambda ComposeSlot20 = ComposableLambdaKt.composableLambdaInstance(408628997, false, ButtonLabelComposables.enableBluetoothLabel);
    /**
     * GoPro title and message, keys 5 and 6, styled H6 then Body2.
     */
    public static final ComposableLambda ComposeSlot21 = ComposableLambdaKt.composableLambdaInstance(-1555039236, false, StringTextLambda.GoProTitle);
    public static final ComposableLambda ComposeSlot22 = ComposableLambdaKt.composableLambdaInstance(836467965, false, StringTextLambda.GoProMessage);
}
