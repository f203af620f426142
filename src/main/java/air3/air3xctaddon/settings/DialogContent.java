/*
 * Supplies the two composable bodies of a text-entry dialog, and both read the same MutableState
 * holding a String. In mode 1 it draws a TextField that shows the state and writes edits back
 * through a remembered ValueStateSetter, with the string passed in shown as its label through
 * DialogTitle. In mode 0 it draws a confirm Button whose click runs a remembered ConfirmAction
 * built from the callback and the state; the button's enabled state is worked out again from the
 * text on every pass, so typing turns it on or off.
 */
package air3.air3xctaddon.settings;

import air3.air3xctaddon.Export.DialogTitle;
import air3.air3xctaddon.configuration.ConfirmAction;

import androidx.compose.material.ButtonKt;
import androidx.compose.material.TextFieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogContent implements Function2 {
    /**
     * Both modes cast this state's value to String, so anything else stored in it throws
     * ClassCastException here.
     */
    public final MutableState state;
    /**
     * Holds a Function1 in mode 0 and a String label in mode 1; which constructor is used fixes
     * mode, so the casts in invoke match the stored type.
     */
    public final Object content;
    // 0: confirm button, enabled for non-blank input; otherwise: text input field
    public final int mode;

    /**
     * Confirm-button form: the callback given here is later wrapped, together with the state, in a
     * ConfirmAction.
     */
    public DialogContent(Function1 content, MutableState state) {
        mode = 0;
        this.content = content;
        this.state = state;
    }

    /**
     * Text-field form: the string given here becomes the field's label.
     */
    public DialogContent(MutableState state, String content) {
        mode = 1;
        this.state = state;
        this.content = content;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        switch (mode) {
            case 0 -> {
                final Composer $composer = (Composer) o1;
                final int $changed = ((Number) o2).intValue();
                Function1 content = (Function1) this.content;
                // Same skip rule as the text-field branch: an unforced, unchanged call in a
                // skippable composer emits nothing.
                if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }

                // The replace group gives the remembered action its own slot, keyed apart from the
                // text-field branch's group.
                $composer.startReplaceGroup(-160872740);
                // Only the callback is compared between passes; the state object is captured once,
                // when the action is built.
                boolean changed = $composer.changed(content);
                Object compositionToMap = $composer.rememberedValue();
                final MutableState currentState = state;
                // The action is rebuilt on first composition (the slot is empty) or when the
                // composer sees a different callback; otherwise the same instance is reused, so
                // the button's onClick stays the same object.
                if (changed || compositionToMap == Composer.Companion.getEmpty()) {
                    compositionToMap = new ConfirmAction(content, currentState, 2);
                    $composer.updateRememberedValue(compositionToMap);
                }

                $composer.endReplaceGroup();
                // The label slot is SettingsScreenLambdas.okLabelSecond; the enabled argument
                // compares the length of the value derived from the current text with zero.
                ButtonKt.Button(
                        (Function0) compositionToMap, null,
                        kotlin.text.i_2.v0((String) currentState.getValue()).toString().length() > 0,
                        null, null, null, null,
                        null, null,
                        SettingsScreenLambdas.okLabelSecond,
                        $composer, 805306368, 506);
                return Unit.INSTANCE;
            }
            default -> {
                final Composer $composer = (Composer) o1;
                final int $changed = ((Number) o2).intValue();
                if (($changed & 0b1011) == 0b0010 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }

                $composer.startReplaceGroup(-160878737);
                // Reading the state during composition makes this body recompose whenever the text
                // changes.
                String value = (String) state.getValue();
                Object rememberedValue = $composer.rememberedValue();

                // The setter is stored once, on first composition, and nothing is compared
                // afterwards, so it keeps writing to the state it first captured.
                if (rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new ValueStateSetter(1, state);
                    $composer.updateRememberedValue(rememberedValue);
                }

                $composer.endReplaceGroup();
                // The label slot is a remembered composable lambda whose block is a new
                // DialogTitle on each pass, showing the stored string.
                TextFieldKt.TextField(
                        value, (Function1) rememberedValue,
                        null, false, false, null,
                        ComposableLambdaKt.rememberComposableLambda(1316789297, true,
                                new DialogTitle((String) content, 2),
                                $composer, 0b110110),
                        null, null, null, false,
                        null, null, null, true,
                        0, 0, null, null, null,
                        $composer, 1572912, 24576, 1032124);
                return Unit.INSTANCE;
            }
        }
    }
}
