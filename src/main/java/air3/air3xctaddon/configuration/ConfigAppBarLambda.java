/*
 * Composable Function2 singleton that draws the configuration screen's top app bar. It uses
 * ConfigComposables.titleLambda as the title, the theme's secondary color as background and white
 * as content color.
 */
package air3.air3xctaddon.configuration;

import compat.AppBarKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import compat.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigAppBarLambda implements Function2 {
    public static final ConfigAppBarLambda INSTANCE = new ConfigAppBarLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips the whole bar when the change flags mark no change and the composer may skip.
        if ((changed & 11) != 2 || !composer.getSkipping()) {
            Object title = ConfigComposables.titleLambda;
            // Read from the current MaterialTheme on each composition, so a theme change recolors
            // the bar.
            long secondary = compat.ColorsKt.getSecondary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable));
            long white = Color.Companion.getWhite_0d7_KjU();
            AppBarKt.TopAppBar_xWeB9_s(ConfigComposables.titleLambda, null, null, null, secondary, white, 0.0f, composer, 196614, 78);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
