/*
 * Renders the launch_app_title string resource in bold, always white whatever the theme;
 * TopAppBarContent uses it as the title of its app bar.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LaunchAppTitle implements Function2 {
    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // When Compose reports an unforced, unchanged call and the composer can skip, no text is
        // emitted.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        final String titleText = StringResources_androidKt.stringResource(R.string.launch_app_title, $composer, 0b0000);
        // 0xFFFFFFFF packs alpha, red, green and blue all at full, giving opaque white as a packed
        // colour long.
        final long textColor = androidx.compose.ui.graphics.ColorKt.Color(0xFFFFFFFF);

        // Only the text, colour and bold weight are set here; every other text option is left at
        // its default.
        TextKt.Text__4IGK_g(
                titleText, null, textColor,
                0L, null, FontWeight.Companion.getBold(),
                null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, $composer, 196992, 0, 131034);
        return Unit.INSTANCE;
    }
}
