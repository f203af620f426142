/*
 * Composable lambda that draws the default filled drop-down arrow through compat Icon; with no
 * fields, one shared INSTANCE serves every caller.
 */
package air3.air3xctaddon.settings.exporttracklog;

import compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowDropDownKt;
import androidx.compose.runtime.Composer;

public final class ArrowDropDownIconTwo implements kotlin.jvm.functions.Function2 {
    public static final ArrowDropDownIconTwo INSTANCE = new ArrowDropDownIconTwo();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips only if the flags masked with 11 equal 2 and the composer may skip: flags 2 can
        // skip, flags 3 always draw.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(ArrowDropDownKt.getArrowDropDown(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
        }
        return kotlin.Unit.INSTANCE;
    }
}
