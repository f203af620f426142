package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Whether the device has a network with internet access (the Telegram dialogs fall back to cached chats when not). */
fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the answer is false.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    // INTERNET says the network should reach the internet, not that it has been checked to.
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * With the permissions granted (PermissionAndStatusCallback): fetches the chats the bot is in; ChatFetchResultHandler
 * puts them, or the error, into the chat dialog state.
 */
fun setupTelegramPermissionsResult(chatManager: TelegramChatManager, state: ChatDialogState, updateState: (ChatDialogState) -> Unit) {
    // Two handlers are built from the same state: one for the list and one, kind 3, for the error.
    chatManager.fetchChats(state.botInfo?.username, ChatFetchResultHandler(state, updateState), ChatFetchResultHandler(updateState, state, 3))
}

/**
 * Refreshes the chats of the chat setup dialogs (TelegramDialogActions kind 0), as refreshChats1 does for the Telegram
 * dialogs' state: offline the cached chats are used, online the cache is cleared and the bot's chats fetched again.
 */
fun refreshChats(
    context: Context,
    scope: CoroutineScope,
    state: ChatDialogState,
    updateState: (ChatDialogState) -> Unit,
    onChatsFetched: (List<TelegramChat>) -> Unit,
    chatManager: TelegramChatManager
) {
    if (!isNetworkAvailable(context)) {
        val cachedChats = SettingsRepository.getCachedChats()
        // With an empty cache only the error is set, and onChatsFetched is not called.
        if (cachedChats.isNotEmpty()) {
            updateState(state.copy(chats = cachedChats, chatError = context.getString(R.string.offline_mode_using_cached_chats), isCheckingBot = false))
            onChatsFetched(cachedChats)
        } else {
            updateState(state.copy(chatError = context.getString(R.string.no_internet_connection), isCheckingBot = false))
        }
        return
    }
    // The cache is cleared before the fetch, so a failed fetch leaves it empty.
    SettingsRepository.clearCachedChats()
    chatManager.fetchChats(state.botInfo?.username, { chats ->
        scope.launch {
            // The update is copied from the state passed in, not from any later one.
            updateState(state.copy(chats = chats, chatError = null, isCheckingBot = false))
            onChatsFetched(chats)
        }
    }, { error -> updateState(state.copy(chatError = error, isCheckingBot = false)) })
}
