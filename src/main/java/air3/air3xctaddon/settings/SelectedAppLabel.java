/*
 * Shows which app is selected by putting the app's name into the selected_app format string, in
 * medium weight with body1 typography and 12 dp of padding on every side. Each instance captures
 * one AppInfo, and its name is read each time the body runs without being skipped.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.R;

import compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import compat.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectedAppLabel implements Function2 {
    /**
     * Must not be null: getName() is called on it on each pass that is not skipped.
     */
    public final AppInfo app;

    public SelectedAppLabel(final AppInfo app) {
        this.app = app;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        final int $changed = ((Number) o2).intValue();
        // An unforced, unchanged call in a skippable composer keeps the earlier label and does not
        // read the app name.
        if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }

        // The one-element array fills the resource's format argument with the app's name; for
        // example, a name of Maps is put into the selected_app pattern where its placeholder is.
        final String selectedAppText = StringResources_androidKt.stringResource(R.string.selected_app, new Object[] {app.getName()}, $composer, 64);

        // The medium weight is set apart from the body1 style, and no colour is given, so the
        // colour is left to the style.
        TextKt.Text__4IGK_g(
                selectedAppText,
                PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12)),
                0L, 0L, null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0, false, 0, 0,
                null,
                MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getBody1(),
                $composer, 196656, 0, 65500);
        return Unit.INSTANCE;
    }
}
