/*
 * Shows a fixed string as a label, with 12 dp padding on every side, the theme's primary colour
 * and the body2 text style. The text is set once at construction and read each time the body
 * composes.
 */
package air3.air3xctaddon.settings.telegram;

import compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import compat.Dp;

import kotlin.Unit;

public final class TelegramLabelText implements kotlin.jvm.functions.Function2 {

    /**
     * The field is final, so showing different text needs a new instance.
     */
    public final String text;

    public TelegramLabelText(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
            TextKt.Text__4IGK_g(text, PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float) 12)), compat.ColorsKt.getPrimary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBody2(), composer, 48, 0, 65528);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
