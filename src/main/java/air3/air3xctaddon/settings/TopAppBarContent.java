/*
 * Draws the top app bar: LaunchAppTitle supplies the title, the theme's secondary colour fills the
 * background and the content colour is opaque white. It holds no state, and all three values are
 * worked out again on each pass that is not skipped.
 */
package air3.air3xctaddon.settings;

import compat.AppBarKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarContent implements Function2 {
    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // An unforced, unchanged call in a skippable composer keeps the bar drawn earlier and does
        // not read the theme.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        // rememberComposableLambda keeps one lambda instance for key 819742013 and swaps in the
        // freshly built LaunchAppTitle as its block on each pass.
        final ComposableLambda topTitle = ComposableLambdaKt.rememberComposableLambda(819742013, true, new LaunchAppTitle(), $composer, 0b110110);
        // The secondary colour is read from the active MaterialTheme, so the bar's background
        // follows a change of theme.
        final long containerColor = compat.ColorsKt.getSecondary(MaterialTheme.INSTANCE.getColors($composer, MaterialTheme.$stable));
        final long contentColor = androidx.compose.ui.graphics.ColorKt.Color(0xFFFFFFFF);
        AppBarKt.TopAppBar_xWeB9_s(topTitle, null, null, null,
                containerColor, contentColor, 0.0f, $composer, 196614, 78);
        return Unit.INSTANCE;
    }
}
