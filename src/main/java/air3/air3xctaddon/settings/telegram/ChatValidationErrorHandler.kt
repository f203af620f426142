/*
 * Failure callback for one chat in a batch validation: it logs the error and counts the chat as
 * finished. The variant branches differ only in their log text, and variant 3 falls into else.
 * When the shared counter reaches pendingChats.size, the chats validated so far are delivered
 * sorted by title. Chats that failed are simply missing from that list.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref

class ChatValidationErrorHandler : (String?) -> Unit {
    private val chat: TelegramChat
    /**
     * ChatValidationCallback passes its completedCount here, so this counts every finished chat,
     * not only failures.
     */
    private val errorCounter: Ref.IntRef
    private val onComplete: TelegramResumeHandler
    private val pendingChats: ArrayList<TelegramChat>
    private val validatedChats: ArrayList<TelegramChat>
    private val variant: Int

    // variant selects which failure message is logged
    constructor(
        chat: TelegramChat,
        errorCounter: Ref.IntRef,
        pendingChats: ArrayList<TelegramChat>,
        validatedChats: ArrayList<TelegramChat>,
        onComplete: TelegramResumeHandler,
        variant: Int
    ) {
        this.chat = chat
        this.errorCounter = errorCounter
        this.pendingChats = pendingChats
        this.validatedChats = validatedChats
        this.onComplete = onComplete
        this.variant = variant
    }

    override fun invoke(error: String?) {
        when (variant) {
            0 -> {
                // Variant 0 logs the chatId where the other branches log the title.
                Log.e("TelegramChatManager", "Error fetching cached chat ${chat.chatId}: $error")
                // The counter is incremented before the comparison. With 2 pending chats, one
                // success (count 1) followed by this error (count 2) triggers onComplete.
                errorCounter.element++
                if (errorCounter.element == pendingChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onComplete(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            1 -> {
                Log.e("TelegramChatManager", "Error validating cached chat ${chat.title}: $error")
                errorCounter.element++
                if (errorCounter.element == pendingChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onComplete(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            2 -> {
                Log.e("TelegramChatManager", "Error validating chat ${chat.title}: $error")
                errorCounter.element++
                if (errorCounter.element == pendingChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onComplete(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            else -> {
                // Reached by variant 3, as passed from ChatValidationCallback, and by any other
                // unlisted value. It uses the same message as variant 1.
                Log.e("TelegramChatManager", "Error validating cached chat ${chat.title}: $error")
                errorCounter.element++
                if (errorCounter.element == pendingChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onComplete(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
        }
    }
}
