/*
 * Shared composable lambdas chosen by key. Key 0 draws AppScreen.Content, and key 1 draws
 * SettingsScaffold around the wrapper of key 0. Keys 2 to 10 each draw one string resource as
 * text, and key 11 or any other key draws nothing. Every text case follows the same steps: look up
 * the string, color it with the theme's onSurface color, and style it H6 for titles (keys 2, 3, 5,
 * 7, 9) or Body2 for messages (keys 4, 6, 8, 10). AboutScreenComposables and MainScreenComposables
 * wrap the public instances.
 */
package air3.air3xctaddon;

import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class StringTextLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Keys 0 and 1 form a chain: the scaffold body of BluetoothContent is
     * AboutScreenComposables.PlaceholderLambda, which wraps PlaceholderContent.
     */
    public static final StringTextLambda PlaceholderContent = new StringTextLambda(0);
    public static final StringTextLambda BluetoothContent = new StringTextLambda(1);
    public static final StringTextLambda FeatureTitle = new StringTextLambda(2);
    public static final StringTextLambda OldVersionTitle = new StringTextLambda(3);
    public static final StringTextLambda OldVersionMessage = new StringTextLambda(4);
    public static final StringTextLambda GoProTitle = new StringTextLambda(5);
    public static final StringTextLambda GoProMessage = new StringTextLambda(6);
    public static final StringTextLambda OverlayTitle = new StringTextLambda(7);
    public static final StringTextLambda OverlayDescription = new StringTextLambda(8);
    public static final StringTextLambda XcTrackVersionTitle = new StringTextLambda(9);
    public static final StringTextLambda XcTrackVersionMessage = new StringTextLambda(10);
    public static final StringTextLambda EmptyContent = new StringTextLambda(11);
    /**
     * Branch selector for invoke. Values 0 to 10 have their own case, and every other value falls
     * to the empty default.
     */
    public final int key;

    public StringTextLambda(int i) {
        this.key = i;
    }

    @Override // functions.ComposableFunction2
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit result;
        switch (this.key) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips when the changed mask shows unchanged inputs (mask & 0b1011 == 0b0010) and
                // the composer allows it. For example, mask 2 with skipping on reuses the old
                // output, while mask 3 draws again.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Passes 0 as the changed mask, so no parameter state is known and
                    // AppScreen.Content makes its own skip decision.
                    AppScreen.Content(composer, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The body slot is the lambda that leads back to key 0, so this case nests the
                    // main content inside the scaffold.
                    scaffold.SettingsScaffold.Scaffold(composer2, 6, AboutScreenComposables.PlaceholderLambda);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    // stringResource resolves through the composer's context, so the text follows
                    // the current configuration's locale.
                    String stringResource = StringResources_androidKt.stringResource(R.string.air3_feature_title, composer3, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    // Only the text, color and style are supplied; the zero and null arguments are
                    // placeholders. The last mask, 65530, marks which arguments take their
                    // defaults. The color and the H6 style come from the current MaterialTheme,
                    // read through the composer.
                    TextKt.Text__4IGK_g(stringResource, null, compat.ColorsKt.getOnSurface(materialTheme.getColors(composer3, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography(composer3, MaterialTheme.$stable).getH6(), composer3, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // Same steps as key 2, showing the old-version title in H6.
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.old_version_detected_title, composer4, 0);
                    MaterialTheme materialTheme2 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource2, null, compat.ColorsKt.getOnSurface(materialTheme2.getColors(composer4, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme2.getTypography(composer4, MaterialTheme.$stable).getH6(), composer4, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // Messages use Body2, so this body reads smaller than its H6 title from key 3.
                    String stringResource3 = StringResources_androidKt.stringResource(R.string.old_version_detected_message, composer5, 0);
                    MaterialTheme materialTheme3 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource3, null, compat.ColorsKt.getOnSurface(materialTheme3.getColors(composer5, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme3.getTypography(composer5, MaterialTheme.$stable).getBody2(), composer5, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    // Title of the GoPro pair, H6 like the other titles.
                    String stringResource4 = StringResources_androidKt.stringResource(R.string.gopro_requires_bluetooth_title, composer6, 0);
                    MaterialTheme materialTheme4 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource4, null, compat.ColorsKt.getOnSurface(materialTheme4.getColors(composer6, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme4.getTypography(composer6, MaterialTheme.$stable).getH6(), composer6, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    // Message of the GoPro pair, Body2 under the key 5 title.
                    String stringResource5 = StringResources_androidKt.stringResource(R.string.gopro_requires_bluetooth_message, composer7, 0);
                    MaterialTheme materialTheme5 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource5, null, compat.ColorsKt.getOnSurface(materialTheme5.getColors(composer7, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme5.getTypography(composer7, MaterialTheme.$stable).getBody2(), composer7, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    // Overlay title, H6, wrapped by MainScreenComposables.ComposeSlot03.
                    String stringResource6 = StringResources_androidKt.stringResource(R.string.overlay_permission_required, composer8, 0);
                    MaterialTheme materialTheme6 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource6, null, compat.ColorsKt.getOnSurface(materialTheme6.getColors(composer8, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme6.getTypography(composer8, MaterialTheme.$stable).getH6(), composer8, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                } else {
                    // Overlay description, Body2, wrapped by MainScreenComposables.ComposeSlot04.
                    String stringResource7 = StringResources_androidKt.stringResource(R.string.overlay_permission_description, composer9, 0);
                    MaterialTheme materialTheme7 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource7, null, compat.ColorsKt.getOnSurface(materialTheme7.getColors(composer9, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme7.getTypography(composer9, MaterialTheme.$stable).getBody2(), composer9, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd();
                } else {
                    // Version title, H6, paired with the key 10 message.
                    String stringResource8 = StringResources_androidKt.stringResource(R.string.xctrack_version_title, composer10, 0);
                    MaterialTheme materialTheme8 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource8, null, compat.ColorsKt.getOnSurface(materialTheme8.getColors(composer10, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme8.getTypography(composer10, MaterialTheme.$stable).getH6(), composer10, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd();
                } else {
                    // Version message, Body2, paired with the key 9 title.
                    String stringResource9 = StringResources_androidKt.stringResource(R.string.xctrack_version_message, composer11, 0);
                    MaterialTheme materialTheme9 = MaterialTheme.INSTANCE;
                    TextKt.Text__4IGK_g(stringResource9, null, compat.ColorsKt.getOnSurface(materialTheme9.getColors(composer11, MaterialTheme.$stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme9.getTypography(composer11, MaterialTheme.$stable).getBody2(), composer11, 0, 0, 65530);
                }
                return kotlin.Unit.INSTANCE;
            // Key 11 and any key above 10 land here. Both branches return Unit; the only
            // difference is whether skipToGroupEnd is called.
            default:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd();
                    result = kotlin.Unit.INSTANCE;
                } else {
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
        }
    }
}
