/*
 * Serves as the callback for one cached chat's membership check. It keeps the chat, with the
 * reported flags copied in, when it passes the filter. It also bumps a counter shared with the
 * other chats' callbacks, so whichever call comes last sorts the kept list and hands it to
 * onComplete.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref

class CachedChatValidator(
    private val chat: TelegramChat,
    private val validChats: ArrayList<TelegramChat>,
    private val checkedCount: Ref.IntRef,
    private val chats: ArrayList<TelegramChat>,
    private val onComplete: TelegramResumeHandler
) : (Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(
        isBotMember: Boolean,
        isBotActive: Boolean,
        isUserMember: Boolean
    ) {
        Log.d(
            "TelegramChatManager",
            "Validated cached chat " + chat.title + ": isBotMember=" + isBotMember + ", isBotActive=" +
                isBotActive + ", isUserMember=" + isUserMember
        )
        // A group needs both bot and user as members, while any other chat needs only the bot;
        // isBotActive is stored but never tested.
        if (isBotMember && (isUserMember || !chat.isGroup)) {
            validChats.add(
                chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember)
            )
        }
        // Runs once per chat; the sorted result is reported after the last one is checked.
        if (++checkedCount.element == chats.size) {
            Log.d("TelegramChatManager", "Validation complete, returning " + validChats.size + " chats")
            val sorted = validChats.sortedWith(ChatTitleComparator(7))
            onComplete.invoke(sorted)
        }
    }

}
