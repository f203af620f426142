/*
 * Provides one composable body for each slot index of the add-event screen. Index 0 draws
 * XcTrackSettingsScreen, 1 hands XCTrackComposables.screen to SettingsScaffold, 2 and 4 show the
 * title and event-name strings, and 3 puts the title lambda into a TopAppBar. XCTrackComposables
 * wraps the five shared instances declared here. Each branch skips its content when the flags
 * report no change and the composer allows skipping.
 */
package air3.air3xctaddon.settings.xctrack;

import air3.air3xctaddon.R;

import compat.AppBarKt;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class XCTrackScreenContent implements Function2 {

    public static final XCTrackScreenContent defaultSlot = new XCTrackScreenContent(0);

    public static final XCTrackScreenContent fieldSlot = new XCTrackScreenContent(1);

    public static final XCTrackScreenContent titleSlot = new XCTrackScreenContent(2);

    public static final XCTrackScreenContent appBarSlot = new XCTrackScreenContent(3);

    public static final XCTrackScreenContent eventNameSlot = new XCTrackScreenContent(4);

    /**
     * Picks the branch in invoke. Values 0 to 3 have their own cases, and 4 or any other value
     * runs the event-name branch.
     */
    public final int index;

    public XCTrackScreenContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (index) {
            case 0:
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    XcTrackSettingsScreen.Screen(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    // The screen lambda is passed rather than called, so SettingsScaffold itself
                    // invokes case 0 through it.
                    scaffold.SettingsScaffold.Scaffold(composer, 6, XCTrackComposables.screen);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.title_add_xctrack_event, composer, 0), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    // The title slot is XCTrackComposables.title, which wraps titleSlot and so
                    // calls back into case 2 of this class.
                    AppBarKt.TopAppBar_xWeB9_s(XCTrackComposables.title, null, null, null, 0, 0, 0.0f, composer, 6, 126);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.event_name, composer, 0), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
