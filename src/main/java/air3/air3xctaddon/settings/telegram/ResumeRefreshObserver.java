/*
 * Refreshes the Telegram chat dialog when its lifecycle owner resumes while an add or a group
 * selection is pending. On each resume it logs the two pending flags. If either flag is set, it
 * runs the refresh action and then clears both flags, leaving every other field as it was.
 */
package air3.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Other lifecycle callbacks keep DefaultLifecycleObserver's empty defaults.
 */
public final class ResumeRefreshObserver implements DefaultLifecycleObserver {
    public final TelegramDialogActions actions;
    /**
     * Must hold a TelegramDialogState, because onResume casts its value without a check.
     */
    public final MutableState state;

    public ResumeRefreshObserver(TelegramDialogActions actions, MutableState mutableState) {
        this.actions = actions;
        this.state = mutableState;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Log.d("ConfigureTelegramChatsDialog", "Dialog detected onResume");
        Log.d("ConfigureTelegramChatsDialog", "  state.isAddingNewChat=" + ((TelegramDialogState)this.state.getValue()).isAddingNewChat());
        Log.d("ConfigureTelegramChatsDialog", "  state.isSelectingExistingGroup=" + ((TelegramDialogState)this.state.getValue()).isSelectingExistingGroup());

        if (((TelegramDialogState)this.state.getValue()).isAddingNewChat() || ((TelegramDialogState)this.state.getValue()).isSelectingExistingGroup()) {
            Log.d("ConfigureTelegramChatsDialog", "Refreshing after returning from Telegram");
            // The action runs before the flags are cleared, and the copy below reads the state
            // again, so any change the action makes to the state synchronously is kept.
            this.actions.invoke();
            MutableState mutableState = this.state;
            // Clears the two pending flags so later resumes do not refresh again.
            TelegramDialogState s = (TelegramDialogState) mutableState.getValue();
            mutableState.setValue(s.copy(s.getTelegramChatId(), s.getTelegramChatName(), s.isLoadingChats(), s.isCheckingBot(), s.isSendingStart(),
                    s.getChatError(), s.getChats(), s.getHasLocationPermission(), s.getHasNetworkPermission(), s.getBotInfo(), s.getSelectedChat(),
                    s.getShowGroupSetupDialog(), s.getShowSelectGroupDialog(), false, false, s.getPendingGroupChat(), s.getShowNoInternetDialog(),
                    s.getNewChatId(), s.getShouldRefreshOnResume()));
        }
    }

}
