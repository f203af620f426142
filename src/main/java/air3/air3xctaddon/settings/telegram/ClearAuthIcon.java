/*
 * Draws the error-coloured delete icon whose content description is the clear_authentication
 * string, as a composable body called with a Composer and a changed-flags integer. The shared
 * INSTANCE holds no state, so every caller gets the same icon.
 */
package air3.air3xctaddon.settings.telegram;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class ClearAuthIcon implements kotlin.jvm.functions.Function2 {

    public static final ClearAuthIcon INSTANCE = new ClearAuthIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The icon is redrawn unless the flags masked with 11 equal 2 and the composer allows
        // skipping; in that case skipToGroupEnd keeps the previous output.
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.clear_authentication, composer, 0), null, compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 0, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
