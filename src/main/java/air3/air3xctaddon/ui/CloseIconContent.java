/*
 * Draws the close control as composable content: the default back-arrow vector labeled with the
 * localized close string, using a single shared instance.
 */
package air3.air3xctaddon.ui;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class CloseIconContent implements kotlin.jvm.functions.Function2 {
    public static final CloseIconContent INSTANCE = new CloseIconContent();

    @Override
    public Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int i = ((Number) o1).intValue();
        // Skips redrawing when the change flags show no new input and the composer permits
        // skipping.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.close, composer, 0), null, 0L,
                    composer, 0, 12);
        }
        return Unit.INSTANCE;
    }
}
