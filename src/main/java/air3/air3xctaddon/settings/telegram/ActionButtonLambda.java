/*
 * Draws one of three dialog buttons chosen by kind, each wired to a click action built as a
 * DialogStateSetter around the shared MutableState. Kind 0 draws a TextButton labelled by
 * ChatListDialogLambdas.saveLambda. Kind 1 draws a TextButton labelled by
 * SendDialogLambdas.sendPositionLambda. Any other kind draws a filled Button labelled by
 * TelegramButtonComposables.buttonContent. Each branch creates its click action once for its
 * composition slot and reuses it on later passes.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionButtonLambda implements Function2 {
    /**
     * Selects the branch in invoke; every value other than 0 and 1 takes the default branch.
     */
    public final int kind;
    /**
     * Passed to the DialogStateSetter only when the slot is first filled; a new instance given a
     * different state at the same slot still gets the setter stored earlier.
     */
    public final MutableState state;

    public ActionButtonLambda(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                // When the change flags mark the arguments as unchanged and the composer allows
                // skipping, the group is skipped and the earlier output is kept.
                if ((((Number)obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The replace group brackets the remember lookup, so startReplaceGroup and
                    // endReplaceGroup must stay paired or the slot table falls out of step.
                    composer2.startReplaceGroup(-605429604);
                    Object rememberedValue = composer2.rememberedValue();
                    Composer.Companion companion = Composer.Companion;
                    MutableState mutableState = this.state;
                    // Composer.Empty means nothing is stored in this slot yet, which happens on
                    // the first composition; later passes return the stored setter, so TextButton
                    // gets the same click object each time.
                    if (rememberedValue == companion.getEmpty()) {
                        rememberedValue = new DialogStateSetter(1, mutableState);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    Function0 noArgAction = (Function0) rememberedValue;
                    composer2.endReplaceGroup();
                    ComposableLambda composableLambda = ChatListDialogLambdas.saveLambda;
                    ButtonKt.TextButton(noArgAction, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) composableLambda, composer2, 805306374, 510);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                if ((((Number)obj2).intValue() & 11) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    composer3.startReplaceGroup(-1205016346);
                    Object rememberedValue1 = composer3.rememberedValue();
                    Composer.Companion companion1 = Composer.Companion;
                    MutableState mutableState1 = this.state;
                    if (rememberedValue1 == companion1.getEmpty()) {
                        // Kind 1 builds its setter with kind 8 instead of 1; otherwise the branch
                        // matches kind 0.
                        rememberedValue1 = new DialogStateSetter(8, mutableState1);
                        composer3.updateRememberedValue(rememberedValue1);
                    }
                    Function0 noArgAction1 = (Function0) rememberedValue1;
                    composer3.endReplaceGroup();
                    ComposableLambda composableLambda1 = SendDialogLambdas.sendPositionLambda;
                    ButtonKt.TextButton(noArgAction1, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) composableLambda1, composer3, 805306374, 510);
                }
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) composer;
                if ((((Number)obj2).intValue() & 11) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    composer4.startReplaceGroup(493506002);
                    Object rememberedValue2 = composer4.rememberedValue();
                    Composer.Companion companion2 = Composer.Companion;
                    MutableState mutableState2 = this.state;
                    if (rememberedValue2 == companion2.getEmpty()) {
                        // The default branch builds its setter with kind 28 and draws a filled
                        // Button rather than a TextButton.
                        rememberedValue2 = new DialogStateSetter(28, mutableState2);
                        composer4.updateRememberedValue(rememberedValue2);
                    }
                    Function0 noArgAction2 = (Function0) rememberedValue2;
                    composer4.endReplaceGroup();
                    kotlin.jvm.functions.Function3 composableLambda2 = TelegramButtonComposables.buttonContent;
                    ButtonKt.Button(noArgAction2, null, false, null, null, null, null, null, null, composableLambda2, composer4, 805306374, 510);
                }
                return Unit.INSTANCE;
        }
    }
}
