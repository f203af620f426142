/*
 * Turns the three flags from a bot membership check into a new TelegramDialogState and hands it to
 * onResult. The public constructor used decides the mode: passing the chat first gives mode 0,
 * passing onResult first gives mode 1. The two modes differ in whether isCheckingBot is cleared
 * and in which object the list entry is rebuilt from.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log

class BotStatusHandler : (Boolean, Boolean, Boolean) -> Unit {
    private val mode: Int
    private val chat: TelegramChat
    private val onResult: (TelegramDialogState) -> Unit
    private val state: TelegramDialogState

    // mode 0: BotStatusHandler(chat, onResult, state) — dialog bot status
    // mode 1: BotStatusHandler(onResult, chat, state) — group selection bot status
    constructor(chat: TelegramChat, onResult: (TelegramDialogState) -> Unit, state: TelegramDialogState) : this(0, chat, onResult, state)

    constructor(onResult: (TelegramDialogState) -> Unit, chat: TelegramChat, state: TelegramDialogState) : this(1, chat, onResult, state)

    /**
     * The only place mode is set; any value other than 0 takes the else branch of invoke.
     */
    private constructor(mode: Int, chat: TelegramChat, onResult: (TelegramDialogState) -> Unit, state: TelegramDialogState) {
        this.mode = mode
        this.chat = chat
        this.onResult = onResult
        this.state = state
    }

    override fun invoke(isBotMember: Boolean, isBotEnabled: Boolean, isUserMember: Boolean) {
        when (mode) {
            0 -> {
                // In mode 0 this one object becomes both selectedChat and the list entry with the
                // same chatId, so the two stay identical.
                val updatedChat = chat.copy(isBotMember = isBotMember, isBotActive = isBotEnabled, isUserMember = isUserMember)
                val updatedChats = state.chats.map {
                    if (it.chatId == chat.chatId) {
                        updatedChat
                    } else it
                }
                // Setting isCheckingBot to false ends the checking state; mode 1 leaves that flag
                // as it was.
                onResult(state.copy(
                    isCheckingBot = false,
                    selectedChat = updatedChat,
                    chats = updatedChats
                ))
                Log.d("TelegramCommonDialogUtils", "Bot check for ${chat.title}: isMember=$isBotMember, isActive=$isBotEnabled, isUserMember=$isUserMember")
            }
            else -> {
                val updatedChat = chat.copy(isBotMember = isBotMember, isBotActive = isBotEnabled, isUserMember = isUserMember)
                val updatedChats = state.chats.map {
                    if (it.chatId == chat.chatId) {
                        // Mode 1 copies the list's own entry, so its other fields come from
                        // state.chats while selectedChat is built from the held chat. If no entry
                        // has this chatId, the list is unchanged but selectedChat is still
                        // replaced.
                        it.copy(isBotMember = isBotMember, isBotActive = isBotEnabled, isUserMember = isUserMember)
                    } else it
                }
                onResult(state.copy(
                    selectedChat = updatedChat,
                    chats = updatedChats
                ))
                Log.d("TelegramSelectGroupDialog", "Bot status checked: isMember=$isBotMember, isActive=$isBotEnabled, isUserMember=$isUserMember")
            }
        }
    }
}
