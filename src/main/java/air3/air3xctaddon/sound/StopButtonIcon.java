/*
 * Renders the stop icon for a sound control as Compose content. It either skips when nothing
 * changed or draws the default stop vector with the localized stop label. Only the enabled flag
 * picks the tint.
 */
package air3.air3xctaddon.sound;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.StopKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class StopButtonIcon implements kotlin.jvm.functions.Function2 {

    public final boolean enabled;

    public StopButtonIcon(boolean enabled) {
        this.enabled = enabled;
    }
    @Override
    public Object invoke(Object object, Object integer) {
        Composer composer = (Composer) object;
        int i = ((Number) integer).intValue();
        // A masked flag value of 2 combined with a skipping composer keeps the earlier output and
        // returns without drawing.
        if ((i & 0xB) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        ImageVector vector = StopKt.getStop(Icons.INSTANCE.getDefault());
        String string = StringResources_androidKt.stringResource(R.string.stop, composer, 0);
        // The replace group around the tint choice must stay balanced, with one start matched by
        // one end.
        composer.startReplaceGroup(120378215);
        // Enabled true gives the theme's primary color; enabled false gives the packed gray value.
        long l = enabled ? compat.ColorsKt.getPrimary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)) : 0xFF88888800000000L /* Color.Gray, packed */;
        composer.endReplaceGroup();
        IconKt.Icon_ww6aTOc(vector, string, null, l, composer, 0, 4);
        return Unit.INSTANCE;
}
}
