/*
 * Renders one of three buttons chosen by kind. Each button is wired to a RowActionHandler built
 * over the authState and statusState passed in. The handler is stored in the composition the first
 * time its group runs and reused on every later recomposition. Kind 0 uses handler code 11, kind 1
 * uses code 12, and any other kind uses code 13. Each button's label comes from the matching
 * TelegramComposableSingletons field.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;


public final class TelegramButtonsContent implements kotlin.jvm.functions.Function2 {

    /**
     * State captured by the handler when it is first remembered; the remember has no keys, so a
     * later instance holding different state objects does not replace an already stored handler.
     */
    public final MutableState authState;
    public final MutableState statusState;
    /**
     * Selects the branch: 0 and 1 have their own cases, and every other value, including
     * negatives, falls through to the third button.
     */
    public final int kind;

    public TelegramButtonsContent(int i, MutableState authState, MutableState statusState) {
        this.kind = i;
        this.authState = authState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        kotlin.jvm.functions.Function0 rowActionHandler;
        int intValue;
        // Each kind shows one button; its click handler is remembered across recompositions
        switch (kind) {
            case 0:
                Composer composer2 = (Composer) obj;
                intValue = ((Number) obj2).intValue();
                composer = composer2;
                if ((intValue & 11) != 2 || !composer.getSkipping()) {
                    // Each branch opens its own replace group with a distinct key, so each kind
                    // keeps a separate remembered handler slot.
                    composer.startReplaceGroup(493463793);
                    Object rememberedValue = composer.rememberedValue();
                    // Empty means this group has never stored a value, so a handler is created and
                    // saved; on later passes the saved one is returned unchanged.
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new air3.air3xctaddon.RowConfig.RowActionHandler(11, authState, statusState);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    kotlin.jvm.functions.Function0 noArgAction = (kotlin.jvm.functions.Function0) rememberedValue;
                    // This must close the group opened above before Button is emitted, or the
                    // group nesting would be unbalanced.
                    composer.endReplaceGroup();
                    ButtonKt.Button(noArgAction, null, false, null, null, null, null, null, null, TelegramComposableSingletons.firstButtonContent, composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) obj;
                intValue = ((Number) obj2).intValue();
                composer = composer3;
                if ((intValue & 11) != 2 || !composer.getSkipping()) {
                    // Same flow as kind 0, with handler code 12 and the second button label.
                    composer.startReplaceGroup(493478293);
                    Object rememberedValue22 = composer.rememberedValue();
                    if (rememberedValue22 == Composer.Companion.getEmpty()) {
                        rememberedValue22 = new air3.air3xctaddon.RowConfig.RowActionHandler(12, authState, statusState);
                        composer.updateRememberedValue(rememberedValue22);
                    }
                    kotlin.jvm.functions.Function0 noArgAction2 = (kotlin.jvm.functions.Function0) rememberedValue22;
                    composer.endReplaceGroup();
                    ButtonKt.Button(noArgAction2, null, false, null, null, null, null, null, null, TelegramComposableSingletons.secondButtonContent, composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                intValue = ((Number) obj2).intValue();
                composer = composer4;
                if ((intValue & 11) != 2 || !composer.getSkipping()) {
                    // Fallback for any kind other than 0 or 1: handler code 13 and the third
                    // button label.
                    composer.startReplaceGroup(493552441);
                    Object rememberedValue3 = composer.rememberedValue();
                    if (rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new air3.air3xctaddon.RowConfig.RowActionHandler(13, authState, statusState);
                        composer.updateRememberedValue(rememberedValue3);
                    }
                    rowActionHandler = (kotlin.jvm.functions.Function0) rememberedValue3;
                    composer.endReplaceGroup();
                    ButtonKt.Button(rowActionHandler, null, false, null, null, null, null, null, null, TelegramComposableSingletons.thirdButtonContent, composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
