/*
 * Receives the resolved bot info and publishes a dialog state that carries it through onChange. It
 * then starts a chat refresh through TelegramDialogs.fetchChatsAfterResume, passing the same
 * manager, context, scope and both callbacks. Both states it passes on are copies of the state
 * captured at construction, not of whatever onChange stored.
 */
package air3.air3xctaddon.settings.telegram;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BotInfoUpdateHandler implements Function1 {
    /**
     * Snapshot of the dialog state taken when the handler was built; each copy in invoke starts
     * from it.
     */
    public final TelegramDialogState chat;
    public final Context context;
    public final Function1 onAfterSave;
    public final Function1 onChange;
    public final TelegramChatManager config;
    public final kotlinx.coroutines.CoroutineScope scope;

    /**
     * The first callback argument becomes onChange and the second becomes onAfterSave, so a call
     * site must pass them in that order.
     */
    public BotInfoUpdateHandler(TelegramChatManager telegramChatManager, TelegramDialogState telegramDialogState, Context context, kotlinx.coroutines.CoroutineScope coroutineScope, Function1 callback1, Function1 callback1_2) {
        this.onChange = callback1;
        this.chat = telegramDialogState;
        this.context = context;
        this.scope = coroutineScope;
        this.config = telegramChatManager;
        this.onAfterSave = callback1_2;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a TelegramBotInfo, or this cast throws ClassCastException.
        TelegramBotInfo info = (TelegramBotInfo) p1;
        TelegramDialogState oldChatState = this.chat;
        // Every field is taken from the old state; only the bot info is replaced.
        TelegramDialogState newState = oldChatState.copy(
                oldChatState.getTelegramChatId(), oldChatState.getTelegramChatName(), oldChatState.isLoadingChats(), oldChatState.isCheckingBot(),
                oldChatState.isSendingStart(), oldChatState.getChatError(), oldChatState.getChats(), oldChatState.getHasLocationPermission(), oldChatState.getHasNetworkPermission(),
                info, // Injects the resolved TelegramBotInfo into the current state
                oldChatState.getSelectedChat(), oldChatState.getShowGroupSetupDialog(), oldChatState.getShowSelectGroupDialog(), oldChatState.isAddingNewChat(),
                oldChatState.isSelectingExistingGroup(), oldChatState.getPendingGroupChat(), oldChatState.getShowNoInternetDialog(), oldChatState.getNewChatId(),
                oldChatState.getShouldRefreshOnResume()
        );

        this.onChange.invoke(newState); // Applies the updated state

        Context context = this.context;
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        TelegramChatManager config = this.config;
        Function1 onAfterSave = this.onAfterSave;

        // A second copy with the same values as newState goes to the refresh, so the fetch starts
        // from the captured state plus the new bot info even if onChange has since changed the
        // held state.
        TelegramDialogState updatedStateCopy = oldChatState.copy(
                oldChatState.getTelegramChatId(), oldChatState.getTelegramChatName(), oldChatState.isLoadingChats(), oldChatState.isCheckingBot(),
                oldChatState.isSendingStart(), oldChatState.getChatError(), oldChatState.getChats(), oldChatState.getHasLocationPermission(), oldChatState.getHasNetworkPermission(),
                info,
                oldChatState.getSelectedChat(), oldChatState.getShowGroupSetupDialog(), oldChatState.getShowSelectGroupDialog(), oldChatState.isAddingNewChat(),
                oldChatState.isSelectingExistingGroup(), oldChatState.getPendingGroupChat(), oldChatState.getShowNoInternetDialog(), oldChatState.getNewChatId(),
                oldChatState.getShouldRefreshOnResume()
        );

        // The refresh starts only after onChange has returned, so the bot info is already
        // published before the fetch can report anything back through onChange.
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
