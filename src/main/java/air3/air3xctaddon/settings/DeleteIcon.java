/*
 * Draws the filled Delete material icon, tinted with the theme's error colour and described by the
 * delete_task string resource. It holds no state, so one shared INSTANCE can serve every use.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIcon implements Function2 {

    public static final DeleteIcon INSTANCE = new DeleteIcon();

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // If the masked change flags equal 0b0010 and the composer allows skipping, the previous
        // output is kept and nothing is drawn again.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        // The content description comes from the string resource read in this same composition, so
        // it follows a change of locale on the next pass.
        IconKt.Icon_ww6aTOc(
                DeleteKt.getDelete(Icons.INSTANCE.getDefault()),
                StringResources_androidKt.stringResource(R.string.delete_task, $composer, 0), null,
                compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors($composer, MaterialTheme.$stable)), $composer, 0, 0b0100);
        return Unit.INSTANCE;
    }
}
