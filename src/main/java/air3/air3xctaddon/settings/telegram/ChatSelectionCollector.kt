package air3.air3xctaddon.settings.telegram

import kotlinx.coroutines.CoroutineScope

// Suspend block that makes the manager fetch chats, passing one handler built for the
// chat state and one built for the dialog callbacks.
internal fun chatSelectionCollector(
    stateFlow: TelegramChatManager,
    chat: TelegramDialogState,
    onSelect: r4.k
): suspend CoroutineScope.() -> Unit = {
    stateFlow.fetchChats(
        ChatFetchResultHandler(onSelect, chat, 0),
        TelegramDialogCallbacks(onSelect, stateFlow, chat, 2)
    )
}
