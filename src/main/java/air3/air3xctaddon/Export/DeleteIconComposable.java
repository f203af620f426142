/*
 * Draws the filled delete icon as a shared singleton composable body, tinted with the theme's
 * error colour and described by the clear_log string resource.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class DeleteIconComposable implements kotlin.jvm.functions.Function2 {

    public static final DeleteIconComposable deleteIconComposable = new DeleteIconComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Nothing is drawn when the mask ANDed with 11 is 2 and the composer allows skipping; the
        // icon already composed then stays as it was.
        if (((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping())) {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.clear_log, composer, 0), null, compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 0, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
