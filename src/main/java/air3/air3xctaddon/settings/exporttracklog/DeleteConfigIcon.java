/*
 * Draws the default filled Delete icon tinted with the error colour of the current MaterialTheme
 * colours, with an accessibility label taken from the delete_config string resource.
 */
package air3.air3xctaddon.settings.exporttracklog;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

// Delete config icon in the theme's error colour
public final class DeleteConfigIcon implements kotlin.jvm.functions.Function2 {
    public static final DeleteConfigIcon instance = new DeleteConfigIcon();

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // The group is skipped only when p2 reports the inputs unchanged and the composer permits
        // skipping.
        if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The label and the tint are both read through the composer, so a locale or theme
            // change shows up on the next recomposition.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.delete_config, composer, 0), null, compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
