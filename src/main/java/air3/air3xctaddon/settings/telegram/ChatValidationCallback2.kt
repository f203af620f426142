/*
 * Continues the validation of cached Telegram chats, with one callback instance per pending result
 * and a case index that decides how the incoming value is read. Case 0 takes a looked-up chat and,
 * for a group, hands it to the bot access check with a case 2 instance as its error path; case 1
 * and every other case take an error message. Each missing, non-group or failed result bumps a
 * counter shared through a Ref.IntRef by all instances of one batch. The instance that brings it
 * to the number of cached chats merges cachedChats with groupChats, then passes the merged list to
 * a fetch of the next page of updates or straight to onComplete.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.Export.ChatListLambda
import android.util.Log
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class ChatValidationCallback2 : (Any?) -> Unit {
    private val chatManager: TelegramChatManager
    private val caseIndex: Int
    private val chat: TelegramChat
    /**
     * Shared by every callback of the batch and by the handlers they create, so the count adds up
     * across asynchronous replies; only the call whose increment makes it equal cachedChatIds.size
     * finishes the batch.
     */
    private val checkedCount: Ref.IntRef
    /**
     * Read here only for its size, which is the number of results the batch waits for.
     */
    private val cachedChatIds: ArrayList<TelegramChat>
    private val groupChats: ArrayList<TelegramChat>
    private val cachedChats: ArrayList<TelegramChat>
    private val updates: JSONArray
    /**
     * Holds the last update offset seen; the next page is requested from one past it, so 41 gives
     * 42.
     */
    private val offsetRef: Ref.IntRef
    private val hasMore: Boolean
    private val onError: (String) -> Unit
    private val onComplete: (List<TelegramChat>) -> Unit

    /**
     * Takes an explicit case index; case 0 builds one of these with 2 so that a failed access
     * check lands in the last branch.
     */
    constructor(
        chat: TelegramChat,
        checkedCount: Ref.IntRef,
        cachedChatIds: ArrayList<TelegramChat>,
        groupChats: ArrayList<TelegramChat>,
        cachedChats: ArrayList<TelegramChat>,
        updates: JSONArray,
        offsetRef: Ref.IntRef,
        chatManager: TelegramChatManager,
        hasMore: Boolean,
        onError: (String) -> Unit,
        onComplete: (List<TelegramChat>) -> Unit,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.chat = chat
        this.checkedCount = checkedCount
        this.cachedChatIds = cachedChatIds
        this.groupChats = groupChats
        this.cachedChats = cachedChats
        this.updates = updates
        this.offsetRef = offsetRef
        this.chatManager = chatManager
        this.hasMore = hasMore
        this.onError = onError
        this.onComplete = onComplete
    }

    /**
     * Same fields in a different argument order, always with case index 0, the branch that
     * receives a looked-up chat.
     */
    constructor(
        chat: TelegramChat,
        chatManager: TelegramChatManager,
        cachedChatIds: ArrayList<TelegramChat>,
        groupChats: ArrayList<TelegramChat>,
        cachedChats: ArrayList<TelegramChat>,
        checkedCount: Ref.IntRef,
        offsetRef: Ref.IntRef,
        updates: JSONArray,
        onError: (String) -> Unit,
        onComplete: (List<TelegramChat>) -> Unit,
        hasMore: Boolean
    ) {
        this.caseIndex = 0
        this.chatManager = chatManager
        this.chat = chat
        this.checkedCount = checkedCount
        this.cachedChatIds = cachedChatIds
        this.groupChats = groupChats
        this.cachedChats = cachedChats
        this.updates = updates
        this.offsetRef = offsetRef
        this.hasMore = hasMore
        this.onError = onError
        this.onComplete = onComplete
    }

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // A null value means the lookup found no chat; it is counted the same way as a
                // chat that is not a group.
                val c = value as TelegramChat?
                if (c != null && c.isGroup) {
                    val checked = checkedCount
                    val cachedIds = cachedChatIds
                    val groups = groupChats
                    val onErrorCb = onError
                    val onCompleteCb = onComplete
                    // The success path goes to CachedChatValidationHandler with the looked-up chat
                    // and the error path to a new case 2 instance, both sharing the counter and
                    // lists; this branch does not touch the counter itself.
                    chatManager.botClient.checkBotAccess(
                        c.chatId,
                        CachedChatValidationHandler(
                            c, chatManager, cachedChats, cachedIds, groups,
                            checked, offsetRef, updates, onErrorCb, onCompleteCb, hasMore
                        ),
                        ChatValidationCallback2(
                            chat, checked, cachedIds, groups, cachedChats, updates, offsetRef, chatManager, hasMore, onErrorCb, onCompleteCb, 2
                        )
                    )
                } else {
                    // Logs the id held by this instance, which is the chat the lookup was made
                    // for.
                    Log.w("TelegramChatManager", "Cached chat ${chat.chatId} not found or not a group")
                    checkedCount.element += 1
                    // Once every cached chat has been checked, merge, drop duplicate ids and either fetch the next page or deliver.
                    if (checkedCount.element == cachedChatIds.size) {
                        val combined = ArrayList<TelegramChat>(cachedChats + groupChats)
                        // distinctBy keeps the first chat per id, so a cached entry wins over a
                        // group entry with the same id: cached [id 5] and groups [id 5, id 7] give
                        // two chats, the cached 5 and 7.
                        val allChats = combined.distinctBy { it.chatId }.toCollection(ArrayList())
                        Log.d("TelegramChatManager", "Validated ${cachedChats.size} cached chats, total chats: ${allChats.size}")
                        // A batch of exactly 1000 updates is taken as a sign that more may follow;
                        // any other length ends the fetch.
                        if (updates.length() == 1000) {
                            Log.d("TelegramChatManager", "More updates available, fetching with offset ${offsetRef.element + 1}")
                            // The merged list travels with the request inside ChatListLambda, and
                            // onComplete is not called here.
                            TelegramChatManager.fetchUpdates(
                                offsetRef.element + 1,
                                chatManager,
                                ChatListLambda(onComplete, allChats, 3),
                                onError,
                                hasMore
                            )
                        } else {
                            // These counts are only logged; the list passed on keeps groups and
                            // private chats alike.
                            val groupsCount = allChats.count { it.isGroup }
                            val privateChatsCount = allChats.count { !it.isGroup }
                            Log.d("TelegramChatManager", "Finished fetching chats, total: ${allChats.size} (groups: $groupsCount, private: $privateChatsCount)")
                            onComplete.invoke(allChats)
                        }
                    }
                }
            }
            // The chat lookup failed, so the chat is counted as checked but not added, and the
            // rest of the batch still finishes normally.
            1 -> {
                val err = value as String?
                Log.e("TelegramChatManager", "Error fetching cached chat ${chat.chatId}: $err")
                checkedCount.element += 1
                if (checkedCount.element == cachedChatIds.size) {
                    val combined = ArrayList<TelegramChat>(cachedChats + groupChats)
                    val allChats = combined.distinctBy { it.chatId }.toCollection(ArrayList())
                    Log.d("TelegramChatManager", "Validated ${cachedChats.size} cached chats with errors, total chats: ${allChats.size}")
                    if (updates.length() == 1000) {
                        Log.d("TelegramChatManager", "More updates available, fetching with offset ${offsetRef.element + 1}")
                        TelegramChatManager.fetchUpdates(
                            offsetRef.element + 1,
                            chatManager,
                            ChatListLambda(onComplete, allChats, 2),
                            onError,
                            hasMore
                        )
                    } else {
                        val groupsCount = allChats.count { it.isGroup }
                        val privateChatsCount = allChats.count { !it.isGroup }
                        Log.d("TelegramChatManager", "Finished fetching chats, total: ${allChats.size} (groups: $groupsCount, private: $privateChatsCount)")
                        onComplete.invoke(allChats)
                    }
                }
            }
            else -> {
                // Reached from the case 2 instances built in case 0 when the bot access check
                // reports an error; it is handled like case 1 apart from the log text and the tag
                // passed to ChatListLambda.
                val err = value as String?
                Log.e("TelegramChatManager", "Error validating cached chat ${chat.chatId}: $err")
                checkedCount.element += 1
                if (checkedCount.element == cachedChatIds.size) {
                    val combined = ArrayList<TelegramChat>(cachedChats + groupChats)
                    val allChats = combined.distinctBy { it.chatId }.toCollection(ArrayList())
                    Log.d("TelegramChatManager", "Validated ${cachedChats.size} cached chats with errors, total chats: ${allChats.size}")
                    if (updates.length() == 1000) {
                        Log.d("TelegramChatManager", "More updates available, fetching with offset ${offsetRef.element + 1}")
                        TelegramChatManager.fetchUpdates(
                            offsetRef.element + 1,
                            chatManager,
                            ChatListLambda(onComplete, allChats, 4),
                            onError,
                            hasMore
                        )
                    } else {
                        val groupsCount = allChats.count { it.isGroup }
                        val privateChatsCount = allChats.count { !it.isGroup }
                        Log.d("TelegramChatManager", "Finished fetching chats, total: ${allChats.size} (groups: $groupsCount, private: $privateChatsCount)")
                        onComplete.invoke(allChats)
                    }
                }
            }
        }
    }
}
