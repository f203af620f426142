/*
 * Fetches chats for the bot's username and reports a copy of dialogState: either the new chats
 * with chatError cleared, or just the error with chats unchanged. Unlike refreshChats1, there is
 * no network check or cache clearing here.
 */
package air3.air3xctaddon.settings.telegram

fun setupTelegramPermissionsPermissionLauncher1_1(chatManager: TelegramChatManager, dialogState: TelegramDialogState, onStateChanged: (TelegramDialogState) -> Unit) {
    chatManager.fetchChats(
        botUsername = dialogState.botInfo?.username,
        onSuccess = { chats ->
            onStateChanged(
                dialogState.copy(
                    chats = chats,
                    chatError = null
                )
            )
        },
        onError = { error ->
            onStateChanged(
                dialogState.copy(
                    chatError = error
                )
            )
        }
    )
}
