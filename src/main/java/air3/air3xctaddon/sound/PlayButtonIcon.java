/*
 * Renders the play icon for a sound control as Compose content. The runtime calls invoke with a
 * Composer and change flags, and it either skips the group or draws the default play arrow with
 * the localized play label. The tint depends on both constructor values, which stay fixed for the
 * life of each instance.
 */
package air3.air3xctaddon.sound;

import air3.air3xctaddon.R;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class PlayButtonIcon implements kotlin.jvm.functions.Function2 {

    /**
     * Only its length is read here: an empty label always gives the gray tint, whatever enabled
     * is.
     */
    public final String label;
    public final boolean enabled;

    public PlayButtonIcon(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
    @Override
    public Object invoke(Object object, Object integer) {
        Composer composer = (Composer) object;
        int i = ((Number) integer).intValue();
        // In the change flags, a masked value of 2 means nothing new was passed in; if the
        // composer also allows skipping, the previous output is kept and no icon work is done.
        if ((i & 0xB) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        ImageVector vector = PlayArrowKt.getPlayArrow(Icons.INSTANCE.getDefault());
        // The label is looked up through the composer, so it follows the current locale and must
        // run during composition.
        String string = StringResources_androidKt.stringResource(R.string.play, composer, 0);
        // The tint choice is wrapped in its own replace group with a fixed key, so start and end
        // must stay paired on every path through this method.
        composer.startReplaceGroup(120356098);
        // For example, label "Beep" with enabled false gives the theme's primary color, label
        // "Beep" with enabled true gives gray, and an empty label gives gray.
        long l = label.length() > 0 && !enabled ? compat.ColorsKt.getPrimary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)) : 0xFF88888800000000L /* Color.Gray, packed */;
        composer.endReplaceGroup();
        // Hands the arrow vector, the localized description and the chosen packed color to the
        // compat Icon helper.
        IconKt.Icon_ww6aTOc(vector, string, null, l, composer, 0, 4);
        return Unit.INSTANCE;
}
}
