/*
 * Draws the Material filled delete icon at 16 dp, 2 dp smaller than DeleteIconContent, tinted with
 * the theme's error color and described by the localized delete string. It holds no state, so it
 * is used through the shared INSTANCE, which SendDialogLambdas.deleteIconLambda wraps.
 */
package air3.air3xctaddon.settings.telegram;

import air3.air3xctaddon.R;

import compat.SizeKt;
import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import compat.Dp;

import kotlin.jvm.functions.Function2;

public final class SmallDeleteIconContent implements Function2 {
    public static final SmallDeleteIconContent INSTANCE = new SmallDeleteIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips the redraw when the change flags say nothing changed and the composer allows
        // skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ImageVector icon = DeleteKt.getDelete(Icons.INSTANCE.getDefault());
            // The label is the content description for accessibility; the icon shows no text.
            String label = StringResources_androidKt.stringResource(R.string.delete, composer, 0);
            // The error color is read from MaterialTheme on each composition, so a theme change
            // recolors the icon on the next recomposition.
            long tint = compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable));
            IconKt.Icon_ww6aTOc(icon, label,
                    SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16)),
                    tint, composer, 384, 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}
