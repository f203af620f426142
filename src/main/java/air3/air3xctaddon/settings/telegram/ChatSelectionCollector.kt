package air3.air3xctaddon.settings.telegram

import kotlinx.coroutines.CoroutineScope

// Suspend block that makes the manager fetch the bot info again (the retry), passing one handler built for the
// chat state and one built for the dialog callbacks.
internal fun chatSelectionCollector(
    stateFlow: TelegramChatManager,
    chat: ChatDialogState,
    onSelect: (ChatDialogState) -> Unit
): suspend CoroutineScope.() -> Unit = {
    stateFlow.fetchBotInfo(
        ChatFetchResultHandler(onSelect, chat, 0),
        TelegramDialogCallbacks(onSelect, stateFlow, chat, 2)::invoke
    )
}
