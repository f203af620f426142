package air3.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Confirm button of the chat picker; it carries everything the click handler needs to save the
 * selected chat. The click is createSelectGroupConfirmAction; titleText and summary are its bot-check
 * error template and unknown-error text.
 */
public final class ConfirmButton implements Function2 {
    public final Function1 onSelect;
    public final Function0 onClick;
    public final TelegramChatManager config;
    public final TelegramDialogState dialogState;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final String summary;
    public final MutableState state;
    public final String titleText;

    public ConfirmButton(Function0 noArgAction, MutableState mutableState, Function1 callback1, TelegramDialogState telegramDialogState,
                         kotlinx.coroutines.CoroutineScope coroutineScope, TelegramChatManager telegramChatManager,
                         String str, String str1) {
        this.onClick = noArgAction;
        this.state = mutableState;
        this.onSelect = callback1;
        this.dialogState = telegramDialogState;
        this.scope = coroutineScope;
        this.config = telegramChatManager;
        this.titleText = str;
        this.summary = str1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Enabled only once a chat has been selected
            ButtonKt.Button(SaveChatActionKt.createSelectGroupConfirmAction(this.onClick, this.state, this.onSelect, this.dialogState, this.scope, this.config, this.titleText, this.summary), null, this.state.getValue() != null, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) TelegramComposables.buttonsLambda, composer, 805306368, 506);
        }
        return Unit.INSTANCE;
    }
}
