/*
 * Composable Function2 that shows one of two configuration messages as default-styled text, chosen
 * by a variant fixed at construction. The two shared instances cover both variants, and
 * ConfigComposables wraps each in its own composable lambda.
 */
package air3.air3xctaddon.configuration;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigMessageLambda implements Function2 {
    /**
     * Variant 0, the import success text.
     */
    public static final ConfigMessageLambda INSTANCE = new ConfigMessageLambda(0);
    /**
     * Any variant other than 0 falls to the default branch, so this instance shows the password
     * warning.
     */
    public static final ConfigMessageLambda INSTANCE2 = new ConfigMessageLambda(1);

    // 0: import success text, otherwise the password warning text
    public final int variant;

    /**
     * Only 0 selects the success text; every other value selects the warning.
     */
    public ConfigMessageLambda(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Skips when nothing changed and skipping is allowed, as the other lambdas do.
                if ((changed & 11) != 2 || !composer.getSkipping()) {
                    String text = StringResources_androidKt.stringResource(R.string.config_import_success, composer, 0);
                    TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 11) != 2 || !composer.getSkipping()) {
                    String text = StringResources_androidKt.stringResource(R.string.tracklog_passwords_not_imported_warning, composer, 0);
                    TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
