/*
 * Brings a dialog state up to date. Bot info comes from the passed state or, failing that, the
 * SettingsRepository cache. Only when both are missing and the network is up does it fetch bot
 * info, then chats. After those succeed, it restarts the Telegram service through
 * TelegramServerAdapter if the app is in the foreground. In every other case, including missing
 * bot info while offline, it reports the resolved bot info and hands a copy flagged isCheckingBot
 * to TelegramDialogs.fetchChatsAfterResume. Every state sent is built from the state argument, so
 * each update replaces the previous one rather than building on it.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun setupTelegramLifecycleObserver1Observer1_1(
    context: Context,
    chatManager: TelegramChatManager,
    state: TelegramDialogState,
    scope: CoroutineScope,
    onRefreshApps: (List<TelegramChat>) -> Unit,
    onStateChanged: (TelegramDialogState) -> Unit
) {
    // The state's own botInfo wins over the cache, so this is null only when both are null.
    val botInfo = state.botInfo ?: SettingsRepository.getCachedBotInfo()
    // Новый запрос только при отсутствии botInfo и наличии сети
    if (botInfo == null && isNetworkAvailable(context)) {
        Log.d("TelegramCommonDialogUtils", "No botInfo, fetching new")
        // Chats are fetched only after bot info succeeds, because the username comes from the new
        // bot info; if bot info fails, no chat fetch is tried.
        chatManager.fetchBotInfo(
            onSuccess = { newBotInfo ->
                Log.d("TelegramCommonDialogUtils", "Bot info fetched: ${newBotInfo.username}")
                onStateChanged(
                    state.copy(
                        botInfo = newBotInfo,
                        isCheckingBot = false
                    )
                )

                chatManager.fetchChats(
                    botUsername = newBotInfo.username,
                    onSuccess = { chats ->
                        Log.d("TelegramCommonDialogUtils", "Fetched ${chats.size} chats")
                        scope.launch {
                            // The foreground check and the restart run inside scope.launch, so
                            // they happen after onSuccess returns and do not run if the scope is
                            // cancelled first.
                            if (isAppInForeground(context)) {
                                TelegramServerAdapter.checkAndRestartService(context)
                            } else {
                                Log.d("TelegramCommonDialogUtils", "App in background, skipping service restart")
                            }
                            // onRefreshApps gets the chats whether or not the service restart ran.
                            onRefreshApps(chats)
                            // The copy starts from the original state, so the botInfo reported
                            // just before is set again in this update.
                            onStateChanged(
                                state.copy(
                                    botInfo = newBotInfo,
                                    chats = chats,
                                    isCheckingBot = false
                                )
                            )
                        }
                    },
                    onError = { error ->
                        Log.e("TelegramCommonDialogUtils", "Failed to fetch chats: $error")
                        onStateChanged(
                            state.copy(
                                chatError = error,
                                isCheckingBot = false
                            )
                        )
                    }
                )
            },
            onError = { error ->
                Log.e("TelegramCommonDialogUtils", "Failed to fetch bot info: $error")
                onStateChanged(
                    state.copy(
                        chatError = error,
                        isCheckingBot = false
                    )
                )
            }
        )
    } else {
        // This branch also covers a null botInfo while offline, so null can be reported here and
        // passed on to fetchChatsAfterResume.
        onStateChanged(
            state.copy(
                botInfo = botInfo
            )
        )
        // isCheckingBot is set only on the copy given to fetchChatsAfterResume, not in the state
        // just reported.
        val checkingState = state.copy(
            botInfo = botInfo,
            isCheckingBot = true
        )
        TelegramDialogs.fetchChatsAfterResume(
            context = context,
            chatManager = chatManager,
            state = checkingState,
            scope = scope,
            onRefreshApps = onRefreshApps,
            onStateChanged = onStateChanged
        )
    }
}
