/*
 * Starts chat selection for a group. run() builds a BotStatusHandler from the selection callback,
 * chat and dialog state. It then passes that handler, plus a PermissionAndStatusCallback carrying
 * the group id and title, to TelegramChatManager.selectChat as its status and permission
 * callbacks.
 */
package air3.air3xctaddon.settings.telegram

class GroupChatSelector (
    private val chatSelector: TelegramChatManager,
    private val chat: TelegramChat,
    private val onSelected: (TelegramChat) -> Unit,
    private val dialogState: TelegramDialogState,
    private val groupId: String,
    private val groupTitle: String
) {

    fun run() {
        val statusHandler = BotStatusHandler(
            onSelected,
            chat,
            dialogState
        )
        chatSelector.selectChat(
            chat = chat,
            onStatus = statusHandler,
            onPermissions = PermissionAndStatusCallback(
                groupId = groupId,
                groupTitle = groupTitle,
                onSelected = onSelected,
                dialogState = dialogState,
                chatManager = chatSelector
            )
        )
    }
}
