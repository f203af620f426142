/*
 * Shows the no_launchable_apps_found string in the theme's error colour, using body2 typography
 * and 12 dp of padding on every side. It keeps no state, so the single INSTANCE is shared, and
 * MainScreenLambdas wraps it as noAppsFoundLambda.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.R;

import compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import compat.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoAppsFoundText implements Function2 {

    public static final NoAppsFoundText INSTANCE = new NoAppsFoundText();

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // Skips emission when the masked flags equal 0b0010 and the composer is skipping, leaving
        // the earlier text in place.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        final String noAppsFoundText = StringResources_androidKt.stringResource(R.string.no_launchable_apps_found, $composer, 0b0000);
        // The colour is read from the current MaterialTheme during composition, so a change of
        // theme recolours the message on the next pass.
        final long color = compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors($composer, MaterialTheme.$stable));

        // padding_3ABfNKs applies the same 12 dp to all four sides; the body2 style comes from the
        // same theme lookup as the colour.
        TextKt.Text__4IGK_g(
                noAppsFoundText,
                PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12)),
                color,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getBody2(),
                $composer, 0b110000, 0, 65528);
        return Unit.INSTANCE;
    }
}
