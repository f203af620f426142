/*
 * Composable Function2 singleton that draws the configuration title string in bold white text.
 * ConfigComposables wraps it as titleLambda, which the app bar uses as its title.
 */
package air3.air3xctaddon.configuration;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import compat.Color;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigTitleLambda implements Function2 {
    public static final ConfigTitleLambda INSTANCE = new ConfigTitleLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 11) != 2 || !composer.getSkipping()) {
            long white = Color.Companion.getWhite_0d7_KjU();
            // The string resource is read during composition. Only the color and the font weight
            // differ from the default text parameters.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.configuration_title, composer, 0), null, white, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131034);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
