/*
 * Stores the captured chat in the given state when invoked. Kinds 0 and 1 fall through to the
 * default, so every kind does the same thing, and invoking it again sets the same value.
 */
package air3.air3xctaddon.settings.telegram;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectChatAction implements Function0<Unit> {
    public final TelegramChat chat;
    public final int kind;
    public final MutableState state;

    /**
     * Arguments come as chat, state, kind.
     */
    public SelectChatAction(TelegramChat telegramChat, MutableState mutableState, int i) {
        this.kind = i;
        this.chat = telegramChat;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:

            case 1:

            default:
                this.state.setValue(this.chat);
                return Unit.INSTANCE;
        }
    }
}
