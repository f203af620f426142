/*
 * Supplies one composable body for each slot index of the Zello settings screen. Index 0 draws
 * ZelloConfigurationScreen, and 3 hands ZelloComposables.root to SettingsScaffold. Indexes 1, 2
 * and 4 show the timeout_second_stroke_label, timeout_second_stroke_hint and
 * zello_configuration_title strings, and any other index draws ZelloSections.Title.
 * ZelloComposables wraps the six shared instances, and the two classes call into each other:
 * configSlot uses root, and root wraps coreSlot. Each branch keeps its previous output when the
 * flags report no change and the composer allows skipping.
 */
package air3.air3xctaddon.settings.zello;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class ZelloScreenContent implements kotlin.jvm.functions.Function2 {

    public static final ZelloScreenContent coreSlot = new ZelloScreenContent(0);

    public static final ZelloScreenContent strokeLabelSlot = new ZelloScreenContent(1);

    public static final ZelloScreenContent strokeHintSlot = new ZelloScreenContent(2);

    public static final ZelloScreenContent configSlot = new ZelloScreenContent(3);

    public static final ZelloScreenContent titleSlot = new ZelloScreenContent(4);

    public static final ZelloScreenContent barSlot = new ZelloScreenContent(5);

    /**
     * Chooses the branch in invoke. It is fixed at construction, so each shared instance always
     * renders the same slot.
     */
    public final int index;

    public ZelloScreenContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Shared local used by the three text branches; the other branches declare their own
        // locals, which behave the same way.
        Composer composer;
        switch (index) {
            case 0:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer2.getSkipping()) {
                    ZelloConfigurationActivityKt.ZelloConfigurationScreen(composer2, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.timeout_second_stroke_label, composer, 0), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.timeout_second_stroke_hint, composer, 0), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer3.getSkipping()) {
                    // The root lambda is passed rather than called, so SettingsScaffold itself
                    // invokes case 0 through it.
                    scaffold.SettingsScaffold.Scaffold(composer3, 6, ZelloComposables.root);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.zello_configuration_title, composer, 0), null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) != 2 || !composer4.getSkipping()) {
                    // Reached by index 5 (barSlot) and by any unmatched index;
                    // ZelloComposables.appBar renders through this branch.
                    ZelloSections.INSTANCE.Title(composer4, 0);
                } else {
                    composer4.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
