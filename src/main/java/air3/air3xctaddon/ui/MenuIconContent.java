/*
 * Draws the overflow menu control as composable content: the default vertical-dots vector
 * described by the localized menu settings string, using one shared instance.
 */
package air3.air3xctaddon.ui;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MoreVertKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class MenuIconContent implements kotlin.jvm.functions.Function2 {
    public static final MenuIconContent INSTANCE = new MenuIconContent();

    @Override
    public Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int i = ((Number) o1).intValue();
        // When the flags show unchanged input and the composer can skip, the icon is left as it
        // was.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(MoreVertKt.getMoreVert(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.menu_settings, composer, 0), null, 0L,
                    composer, 0, 12);
        }
        return Unit.INSTANCE;
    }
}
