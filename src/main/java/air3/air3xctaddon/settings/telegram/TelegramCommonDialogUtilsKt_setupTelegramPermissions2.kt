/*
 * Rechecks the selected chat through the chat manager when it has a non-empty chatId. Success
 * clears chatError and failure stores the error, and both keep the same selectedChat. With no
 * selection or an empty chatId, nothing is sent to onStateChanged.
 */
package air3.air3xctaddon.settings.telegram

fun setupTelegramPermissions2(chatManager: TelegramChatManager, dialogState: TelegramDialogState, onStateChanged: (TelegramDialogState) -> Unit) {
    if (dialogState.selectedChat != null && dialogState.selectedChat.chatId.isNotEmpty()) {
        val selectedChat = dialogState.selectedChat
        chatManager.checkChat(
            selectedChat,
            onSuccess = {
                onStateChanged(
                    dialogState.copy(
                        selectedChat = selectedChat,
                        chatError = null
                    )
                )
            },
            onError = { error ->
                onStateChanged(
                    dialogState.copy(
                        selectedChat = selectedChat,
                        chatError = error
                    )
                )
            }
        )
    }
}
