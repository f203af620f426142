/*
 * Draws one button of a dialog's button row, chosen by kind, and builds its click action anew on
 * every composition that is not skipped. Kinds 0 and 1 draw TextButtons whose DialogDismissAction
 * gets the click callback, the state and the action, with action kinds 3 and 5. Their labels are
 * MiscDialogLambdas.iconLambda and TelegramComposables.labelLambda. Any other kind draws a filled
 * Button whose TelegramDialogAction uses action kind 1, labelled by MiscDialogLambdas.textLambda.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Draws one dialog button per kind; the default kind casts action to TelegramDialogActions, so it
 * must be given that type, and state is a ChatDialogState for kinds 0 and 1, a TelegramDialogState
 * for the default kind.
 */
public final class DialogButtonsContent implements Function2 {
    public final Function0 action;
    public final int kind;
    public final Function1 onClick;
    public final Object state;

    /**
     * Arguments come as callback, state, action, kind. The state is stored untyped and cast only
     * when invoke runs, so a wrong type fails on the first draw, not here.
     */
    public DialogButtonsContent(Function1 callback1, Object telegramDialogState, Function0 noArgAction, int i) {
        this.kind = i;
        this.onClick = callback1;
        this.state = telegramDialogState;
        this.action = noArgAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Nothing is remembered here, so a new DialogDismissAction is passed on each
                    // pass and the button sees a new click object whenever this lambda recomposes.
                    ButtonKt.TextButton(new DialogDismissAction(this.onClick, (ChatDialogState) this.state, this.action, 3), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) MiscDialogLambdas.iconLambda, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer5 = (Composer) obj;
                Number number5 = (Number) obj2;
                if ((number5.intValue() & 11) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    ButtonKt.TextButton(new DialogDismissAction(this.onClick, (ChatDialogState) this.state, this.action, 5), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) TelegramComposables.labelLambda, composer5, 805306368, 510);
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                Number number3 = (Number) obj2;
                if ((number3.intValue() & 11) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    ButtonKt.Button(new TelegramDialogAction(this.onClick, this.state, (TelegramDialogActions) this.action, 1), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) MiscDialogLambdas.textLambda, composer3, 805306368, 510);
                }
                return Unit.INSTANCE;
        }
    }
}
