/*
 * Collects the composable lambdas behind the add-event screen, each wrapping a slot from
 * XCTrackScreenContent or XCTrackExtraSlots. The activity shows scaffold, whose slot passes screen
 * to SettingsScaffold, and screen draws XcTrackSettingsScreen. The appBar lambda places title
 * inside a TopAppBar.
 */
package air3.air3xctaddon.settings.xctrack;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class XCTrackComposables {

    public static final ComposableLambda screen =
            ComposableLambdaKt.composableLambdaInstance(441416526, false, XCTrackScreenContent.defaultSlot);
    public static final ComposableLambda scaffold =
            ComposableLambdaKt.composableLambdaInstance(-469158032, false, XCTrackScreenContent.fieldSlot);
    public static final ComposableLambda title =
            ComposableLambdaKt.composableLambdaInstance(1680530014, false, XCTrackScreenContent.titleSlot);
    public static final ComposableLambda appBar =
            ComposableLambdaKt.composableLambdaInstance(-218807654, false, XCTrackScreenContent.appBarSlot);
    public static final ComposableLambda content =
            ComposableLambdaKt.composableLambdaInstance(1812116186, false, XCTrackExtraSlots.contentSlot);
    /**
     * The name lambda draws the event_name string resource as plain text.
     */
    public static final ComposableLambda name =
            ComposableLambdaKt.composableLambdaInstance(1331974065, false, XCTrackScreenContent.eventNameSlot);
    public static final ComposableLambda save =
            ComposableLambdaKt.composableLambdaInstance(-1902270821, false, XCTrackExtraSlots.saveSlot);

}
