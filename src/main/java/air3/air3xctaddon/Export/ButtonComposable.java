/*
 * Draws one of four Material buttons inside a Compose composition, each wired to the one
 * no-argument click action given at construction. The variant picks the style and the label
 * lambda. Variant 0 draws a TextButton labelled by ButtonLabelComposables.buttonComposable, 1 a
 * Button with the log screen action label, 2 a Button with the config title label, and any other
 * value a Button with the settings screen label. Each call gets the Composer and an integer change
 * mask, and returns Unit.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.settings.ConfigLambdas;
import air3.air3xctaddon.settings.SettingsScreenLambdas;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;

public final class ButtonComposable implements kotlin.jvm.functions.Function2 {

    // selects which lambda body invoke() runs
    public final int variant;
    /**
     * Click handler passed unchanged to whichever button is drawn; this class never calls it
     * itself.
     */
    public final kotlin.jvm.functions.Function0 external;

    public ButtonComposable(int i, kotlin.jvm.functions.Function0 noArgAction) {
        this.variant = i;
        this.external = noArgAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The button is emitted unless the mask ANDed with 11 equals 2 and the composer
                // allows skipping. For example, a mask of 2 with skipping allowed jumps to the
                // group end and keeps the earlier output, while a mask of 0 always draws the
                // button.
                if (((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping())) {
                    ButtonKt.TextButton(this.external, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ButtonLabelComposables.buttonComposable, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer2.getSkipping())) {
                    ButtonKt.Button(this.external, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) LogScreenComposables.logActionComposable, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer3.getSkipping())) {
                    ButtonKt.Button(this.external, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ConfigLambdas.configTitleLambda, composer3, 805306368, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer4 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer4.getSkipping())) {
                    ButtonKt.Button(this.external, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) SettingsScreenLambdas.buttonLabelLambda, composer4, 805306368, 510);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
        }
    }
}
