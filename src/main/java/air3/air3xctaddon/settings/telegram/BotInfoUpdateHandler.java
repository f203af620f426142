package air3.air3xctaddon.settings.telegram;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Called with the resolved bot info: it pushes that info into the dialog state, then starts the
 * chat fetch.
 */
public final class BotInfoUpdateHandler implements Function1 {
    public final TelegramDialogState chat;
    public final Context context;
    public final Function1 onAfterSave;
    public final Function1 onChange;
    public final TelegramChatManager config;
    public final kotlinx.coroutines.x scope;

    public BotInfoUpdateHandler(TelegramChatManager telegramChatManager, TelegramDialogState telegramDialogState, Context context, kotlinx.coroutines.x coroutineScope, Function1 callback1, Function1 callback1_2) {
        this.onChange = callback1;
        this.chat = telegramDialogState;
        this.context = context;
        this.scope = coroutineScope;
        this.config = telegramChatManager;
        this.onAfterSave = callback1_2;
    }

    @Override
    public final Object invoke(Object p1) {
        TelegramBotInfo info = (TelegramBotInfo) p1;
        TelegramDialogState oldChatState = this.chat;
        // The trailing mask marks which arguments are taken from the old state; only the bot info
        // is replaced.
        TelegramDialogState newState = TelegramDialogState.copy(
                oldChatState,
                null, null, false, null, null, false, false,
                info, // Injects the resolved TelegramBotInfo into the current state
                null, false, false, false, false, 523775
        );

        this.onChange.invoke(newState); // Applies the updated state

        Context context = this.context;
        kotlinx.coroutines.x scope = this.scope;
        TelegramChatManager config = this.config;
        Function1 onAfterSave = this.onAfterSave;

        // A second copy with the same info is handed to the fetch so it starts from the updated
        // state rather than the stale one.
        TelegramDialogState updatedStateCopy = TelegramDialogState.copy(
                oldChatState,
                null, null, false, null, null, false, false,
                info, null, false, false, false, false, 523775
        );

        TelegramDialogs.fetchChatsAfterResume(
                config,
                updatedStateCopy,
                context,
                scope,
                onChange,
                onAfterSave
        );

        return Unit.INSTANCE;
    }
}
