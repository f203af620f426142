/*
 * Turns one fetch callback result into a copy of the ChatDialogState captured at construction and
 * passes it to updateState. kind chooses how result is read: 0 as a TelegramBotInfo, 2 as a chat
 * list, and 1 or any other value as an error String. The casts are unchecked, so pairing a kind
 * with the wrong result type throws ClassCastException. Only kind 2 also persists the chats
 * through SettingsRepository, after the state update.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log

// Handles several chat/bot fetch results; kind selects which one
class ChatFetchResultHandler(
    private val updateState: (ChatDialogState) -> Unit,
    private val state: ChatDialogState,
    private val kind: Int
) : (Any) -> Unit {
    /**
     * Argument order is swapped compared with the primary constructor, and kind is fixed to 2 (the
     * chat-list case).
     */
    constructor(
        state: ChatDialogState,
        updateState: (ChatDialogState) -> Unit
    ) : this(updateState, state, 2)

    override fun invoke(result: Any) {
        when (kind) {
            0 -> {
                val info = result as TelegramBotInfo
                Log.d("TelegramChatSetupDialog", "Retry succeeded: ${info.username}")
                updateState(state.copy(isLoading = false, botInfo = info))
            }
            // Unlike the generic error branch, this one also clears both waiting flags, so the
            // dialog leaves any waiting-for-bot or waiting-for-permissions step.
            1 -> {
                val message = result as String
                Log.e("TelegramCommonDialogUtils", "Resume fetch chats failed: $message")
                updateState(
                    state.copy(
                        isLoading = false,
                        error = message,
                        isWaitingForBot = false,
                        isWaitingForPermissions = false,
                        isFetchingChats = false
                    )
                )
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val chats = result as List<TelegramChat>
                // The copy is built from the snapshot taken at construction, so any state change
                // made since then is overwritten by this update.
                val currentState = state
                updateState(currentState.copy(isLoading = false, chats = chats))
                SettingsRepository.saveChats(chats)
                Log.d("TelegramCommonDialogUtils", "Fetched ${chats.size} chats after permissions")
            }
            else -> {
                val message = result as String
                Log.e("TelegramCommonDialogUtils", "Fetch chats error: $message")
                updateState(state.copy(isLoading = false, error = message, isFetchingChats = false))
            }
        }
    }
}
