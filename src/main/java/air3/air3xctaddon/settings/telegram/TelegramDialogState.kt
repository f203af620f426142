/*
 * Immutable snapshot of the Telegram settings dialog. Handlers such as BotStatusHandler build
 * changed copies with copy() and pass them on rather than changing a shared object.
 */
package air3.air3xctaddon.settings.telegram

/**
 * isLoadingChats starts as true, so a freshly built state counts as loading until a copy sets it
 * to false.
 */
data class TelegramDialogState(
    val telegramChatId: String = "",
    val telegramChatName: String = "",
    val isLoadingChats: Boolean = true,
    val isCheckingBot: Boolean = false,
    val isSendingStart: Boolean = false,
    val chatError: String? = null,
    val chats: List<TelegramChat> = emptyList(),
    val hasLocationPermission: Boolean = false,
    val hasNetworkPermission: Boolean = false,
    val botInfo: TelegramBotInfo? = null,
    val selectedChat: TelegramChat? = null,
    val showGroupSetupDialog: Boolean = false,
    val showSelectGroupDialog: Boolean = false,
    val isAddingNewChat: Boolean = false,
    val isSelectingExistingGroup: Boolean = false,
    val pendingGroupChat: TelegramChat? = null,
    val showNoInternetDialog: Boolean = false,
    val newChatId: String? = null,
    val shouldRefreshOnResume: Boolean = false
)
