package air3.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Refreshes the chat dialog when the user comes back, for example after leaving to add a bot in
 * Telegram.
 */
public final class ResumeRefreshObserver implements DefaultLifecycleObserver {
    public final TelegramDialogActions actions;
    public final MutableState state;

    public ResumeRefreshObserver(TelegramDialogActions actions, MutableState mutableState) {
        this.actions = actions;
        this.state = mutableState;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Log.d("ConfigureTelegramChatsDialog", "Dialog detected onResume");
        Log.d("ConfigureTelegramChatsDialog", "  state.isAddingNewChat=" + ((TelegramDialogState)this.state.getValue()).isAddingNewChat);
        Log.d("ConfigureTelegramChatsDialog", "  state.isSelectingExistingGroup=" + ((TelegramDialogState)this.state.getValue()).isSelectingExistingGroup);

        // Refreshes only while adding a chat or selecting a group; otherwise resuming changes
        // nothing.
        if (((TelegramDialogState)this.state.getValue()).isAddingNewChat || ((TelegramDialogState)this.state.getValue()).isSelectingExistingGroup) {
            Log.d("ConfigureTelegramChatsDialog", "Refreshing after returning from Telegram");
            this.actions.invoke();
            MutableState mutableState = this.state;
            // Clears the pending flags selected by the mask so later resumes do not refresh again.
            mutableState.setValue(TelegramDialogState.copy((TelegramDialogState)mutableState.getValue(), null, null, false, null, null, false, false, null, null, false, false, false, false, 499711));
        }
    }

}
