/*
 * Tells the user that the query-all-packages permission is needed, using the
 * query_all_packages_permission_required string in the theme's error colour with body2 typography
 * and 12 dp of padding on every side. It is stateless, so one INSTANCE is shared, and
 * MainScreenLambdas wraps it as packagePermissionLambda.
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

public final class PackagePermissionText implements Function2 {

    public static final PackagePermissionText INSTANCE = new PackagePermissionText();

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // An unforced, unchanged call in a skippable composer returns at once, so the previous
        // text stays on screen.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        final String requiredText = StringResources_androidKt.stringResource(R.string.query_all_packages_permission_required, $composer, 0b0000);
        // Both the error colour and the typography are read during composition, so they follow the
        // active MaterialTheme.
        final long color = compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors($composer, MaterialTheme.$stable));

        // Layout matches NoAppsFoundText: a single 12 dp padding modifier on all sides and body2
        // style; only the string differs.
        TextKt.Text__4IGK_g(
                requiredText,
                PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12)),
                color, 0L, null, null, null,
                0L, null, null, 0L,
                0, false, 0, 0,
                null, MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getBody2(),
                $composer, 0b110000, 0, 65528);
        return Unit.INSTANCE;
    }
}
