/*
 * Composable Function2 singleton that shows the text about where exported files are placed. The
 * text is centered, uses the theme's primary color and body2 style, and has 12 dp padding on all
 * sides.
 */
package air3.air3xctaddon.configuration;

import air3.air3xctaddon.R;

import compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import compat.TextAlign;
import compat.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ExportLocationLambda implements Function2 {
    public static final ExportLocationLambda INSTANCE = new ExportLocationLambda();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 11) != 2 || !composer.getSkipping()) {
            String text = StringResources_androidKt.stringResource(R.string.exported_files_location, composer, 0);
            // Style and color are read from the current MaterialTheme on each composition, so they
            // follow theme changes.
            TextStyle body2 = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBody2();
            long primary = compat.ColorsKt.getPrimary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable));
            Modifier modifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12));
            // The center alignment is boxed into an object before being passed to Text.
            Object textAlign = TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk());
            TextKt.Text__4IGK_g(text, modifier, primary, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false, 0, 0, null, body2, composer, 48, 0, 65016);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
