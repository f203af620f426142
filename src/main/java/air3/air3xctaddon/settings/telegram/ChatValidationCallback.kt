/*
 * Handles the result of fetching one pending chat during batch validation. A non-null result goes
 * on to a bot access check, with ChatValidator as success handler and ChatValidationErrorHandler
 * variant 3 as failure handler. All of them share the caller's counter and lists. Whichever
 * handler brings the counter up to pendingChats.size delivers the title-sorted validated list.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref

class ChatValidationCallback : (TelegramChat?) -> Unit {
    private val manager: TelegramChatManager
    private val chat: TelegramChat
    private val completedCount: Ref.IntRef
    private val onComplete: TelegramResumeHandler
    private val pendingChats: ArrayList<TelegramChat>
    private val validatedChats: ArrayList<TelegramChat>
    private val isNewChat: Boolean

    constructor(manager: TelegramChatManager, completedCount: Ref.IntRef, pendingChats: ArrayList<TelegramChat>, validatedChats: ArrayList<TelegramChat>, onComplete: TelegramResumeHandler, isNewChat: Boolean, chat: TelegramChat) {
        this.manager = manager
        this.completedCount = completedCount
        this.pendingChats = pendingChats
        this.validatedChats = validatedChats
        this.onComplete = onComplete
        this.isNewChat = isNewChat
        this.chat = chat
    }

    override fun invoke(fetchedChat: TelegramChat?) {
        if (fetchedChat != null) {
            // The check uses the fetched chat's id, but the error handler receives the held chat,
            // so a failure is logged with that chat's title.
            manager.botChecker.checkBotAccess(
                fetchedChat.chatId,
                ChatValidator(
                    fetchedChat, isNewChat, validatedChats, completedCount, pendingChats, onComplete, 1
                ),
                ChatValidationErrorHandler(chat, completedCount, pendingChats, validatedChats, onComplete, 3)
            )
        } else {
            // A null fetch drops the chat but still counts it as finished, so the batch can end.
            // With 3 pending chats, the third finished one triggers onComplete.
            completedCount.element++
            if (completedCount.element == pendingChats.size) {
                Log.d(
                    "TelegramChatManager",
                    "Validation complete, returning ${validatedChats.size} chats"
                )
                // Because of the == test, onComplete fires only on the exact count. sortedWith
                // hands over a new list ordered by title.
                onComplete(
                    validatedChats.sortedWith(compareBy { it.title })
                )
            }
        }
    }
}
