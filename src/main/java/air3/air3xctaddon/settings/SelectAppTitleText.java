/*
 * Renders the select_app string as a bold heading in h6 typography, with no modifier or explicit
 * colour, so the colour comes from the style or the surrounding content. The single shared
 * INSTANCE is wrapped by MainScreenLambdas as selectAppTitleLambda.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.R;

import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectAppTitleText implements Function2 {

    public static final SelectAppTitleText INSTANCE = new SelectAppTitleText();

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // When the masked change flags are 0b0010 and skipping is allowed, the heading is not
        // emitted again.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        final String selectAppLabel = StringResources_androidKt.stringResource(R.string.select_app, $composer, 0b0000);

        // Bold is passed as its own font-weight argument on top of the h6 style, so the weight
        // applies whatever that style specifies.
        TextKt.Text__4IGK_g(
                selectAppLabel,
                null, 0L, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0,
                null,
                MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getH6(),
                $composer,
                0b110000000000000000,
                0, 65502);
        return Unit.INSTANCE;
    }
}
