/*
 * Handles one chat's membership result, with mode choosing between two filters. An accepted chat
 * is appended to chats with its new flags. Every instance shares checkedCount, so the call that
 * raises the count to allChats.size sorts and reports the list. forceInclude keeps a chat whatever
 * flags arrive.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref

class ChatValidator(
    private val chat: TelegramChat,
    private val forceInclude: Boolean,
    private val chats: ArrayList<TelegramChat>,
    private val checkedCount: Ref.IntRef,
    private val allChats: ArrayList<TelegramChat>,
    private val onComplete: TelegramResumeHandler,
    private val mode: Int
) : (Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(
        isBotMember: Boolean,
        isBotActive: Boolean,
        isUserMember: Boolean
    ) {
        // Mode 0 lets a non-group chat through with only the bot as member. Any other mode
        // requires both bot and user, group or not, and sorts with a different comparator
        // argument.
        when (mode) {
            0 -> {
                Log.d(
                    "TelegramChatManager",
                    "Validated chat " + chat.title + ": isBotMember=" + isBotMember + ", isBotActive=" +
                        isBotActive + ", isUserMember=" + isUserMember
                )
                if (forceInclude || isBotMember && (isUserMember || !chat.isGroup)) {
                    chats.add(
                        chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember)
                    )
                }
                // Runs once per chat; the sorted result is reported after the last one is checked.
                if (++checkedCount.element == allChats.size) {
                    Log.d("TelegramChatManager", "Validation complete, returning " + chats.size + " chats")
                    val sorted = chats.sortedWith(ChatTitleComparator(9))
                    onComplete.invoke(sorted)
                }
            }
            else -> {
                Log.d(
                    "TelegramChatManager",
                    "Validated cached chat " + chat.title + ": isBotMember=" + isBotMember + ", isBotActive=" +
                        isBotActive + ", isUserMember=" + isUserMember
                )
                if (forceInclude || isBotMember && isUserMember) {
                    chats.add(
                        chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember)
                    )
                }
                // With 3 chats in allChats, the third call moves the count from 2 to 3 and
                // triggers the report. A repeated call for the same chat would trigger it early,
                // and a later call would then skip the report.
                if (++checkedCount.element == allChats.size) {
                    Log.d("TelegramChatManager", "Validation complete, returning " + chats.size + " chats")
                    val sorted = chats.sortedWith(ChatTitleComparator(4))
                    onComplete.invoke(sorted)
                }
            }
        }
    }

}
