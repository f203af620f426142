/*
 * Builds a lifecycle observer that reloads the Telegram chat list on ON_RESUME when a refresh is
 * due, a chat is being added or a group is being selected. It clears the refresh flag through
 * updateState, then launches refreshChats1 with the state and chat-list callbacks.
 */
package air3.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refreshes telegram chats when screen resumes.
 */
internal fun createTelegramResumeObserver(
    telegramChatManager: TelegramChatManager,
    state: TelegramDialogState,
    context: Context,
    coroutineScope: CoroutineScope,
    updateState: (TelegramDialogState) -> Unit,
    onChatsFetched: (List<TelegramChat>) -> Unit
): LifecycleEventObserver = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_RESUME) {
        val shouldRefreshOnResume = state.shouldRefreshOnResume
        // Other lifecycle events, and resumes where all three flags are false, do nothing.
        if (shouldRefreshOnResume || state.isAddingNewChat || state.isSelectingExistingGroup) {
            Log.d(
                "TelegramCommonDialogUtils",
                "ON_RESUME triggered refresh, shouldRefreshOnResume=" + shouldRefreshOnResume +
                    ", isAddingNewChat=" + state.isAddingNewChat +
                    ", isSelectingExistingGroup=" + state.isSelectingExistingGroup +
                    ", newChatId=" + state.newChatId
            )

            // The cleared flag goes out through updateState before the coroutine is launched, so
            // it is written even if the refresh later fails.
            updateState(
                state.copy(
                    shouldRefreshOnResume = false
                )
            )

            coroutineScope.launch {
                refreshChats1(
                    dialogState = state,
                    context = context,
                    chatManager = telegramChatManager,
                    onStateChanged = updateState,
                    onChatsUpdated = onChatsFetched
                )
            }
        }
    }
}
