/*
 * Draws the default filled ArrowDropDown icon, with no content description and the default tint,
 * as a composable lambda that callers reach through one shared instance.
 */
package air3.air3xctaddon.settings.exporttracklog;

import compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowDropDownKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

// Drop-down arrow icon
public final class CupDropDownArrowIcon implements kotlin.jvm.functions.Function2 {
    /**
     * The class holds no state, so this single instance can serve every caller.
     */
    public static final CupDropDownArrowIcon instance = new CupDropDownArrowIcon();

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Skips only when the change flags in p2 mark the inputs as unchanged and the composer
        // allows skipping; otherwise the icon is emitted again.
        if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(ArrowDropDownKt.getArrowDropDown(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
        }
        return Unit.INSTANCE;
    }
}
