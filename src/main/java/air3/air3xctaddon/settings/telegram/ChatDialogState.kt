package air3.air3xctaddon.settings.telegram

/**
 * State of the chat setup dialogs (configure chats, select or set up a group): the bot, the chats it is in,
 * the group being checked, the steps shown and the messages. Every change is made through copy.
 */
data class ChatDialogState(
    val botInfo: TelegramBotInfo? = null,
    val chats: List<TelegramChat> = emptyList(),
    val availableTelegramGroups: List<TelegramChat> = emptyList(),
    val selectedGroup: TelegramChat? = null,
    val botCheckStatus: String? = null,
    val isLoading: Boolean = false,
    val isFetchingChats: Boolean = false,
    val isCheckingBot: Boolean = false,
    val isWaitingForBot: Boolean = false,
    val isWaitingForPermissions: Boolean = false,
    val hasLocationPermission: Boolean = false,
    val hasNetworkPermission: Boolean = false,
    val isAddingNewChat: Boolean = false,
    val isSelectingExistingGroup: Boolean = false,
    val isRegisteringGroup: Boolean = false,
    val showReadyState: Boolean = false,
    val showBeforeVerifyDialog: Boolean = false,
    val showWaitingDialog: Boolean = false,
    val showAdminWarning: Boolean = false,
    val showAdminVerify: Boolean = false,
    val addToExisting: Boolean = false,
    val isEditMode: Boolean = false,
    val initialSelectedChatId: String? = null,
    val initialSelectedChatName: String? = null,
    val initialWarnedChatId: String? = null,
    val initialWarnedChatName: String? = null,
    val originalMessage: String? = null,
    val originalTelegramChatId: String? = null,
    val loadingMessage: String? = null,
    val errorMessage: String? = null,
    val chatError: String? = null,
    val error: String? = null
)
