/*
 * Gathers the Telegram chats that the app's bot shares with the linked user, and checks the bot's
 * membership of single chats. A getUpdates page is read on OkHttp's callback thread. Its chats are
 * pulled from each update, merged by id and handed one by one to the bot helper's checkBotAccess.
 * A count of the answers decides when the sorted list goes to onSuccess. fetchChats and
 * finishFetch start tasks on an IO coroutine scope with a SupervisorJob. Errors found while
 * reading an answer are posted to the main looper, and fetchGroupChat switches to Dispatchers.Main
 * for both of its outcomes.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.Telegram.TelegramBotHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

private const val TAG = "TelegramChatManager"

/**
 * Finds the chats the app's bot and the linked user share, from the bot's updates (getUpdates), single chats
 * (getChat) and the cached list, and checks the bot's and the user's membership (the bot helper's checkBotAccess).
 */
class TelegramChatManager(val context: Context, val botHelper: TelegramBotHelper) {
    /**
     * Used here for the getUpdates page request; every manager builds its own client.
     */
    val client = OkHttpClient()
    /**
     * botClient and botChecker both return botHelper itself; the membership checks below go
     * through botChecker.
     */
    val botClient: TelegramBotHelper get() = botHelper
    val botChecker: TelegramBotHelper get() = botHelper
    /**
     * With a SupervisorJob, one failed child coroutine does not cancel the others; IO is the
     * dispatcher the launched tasks start on.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // The fetch's parts report on the main thread, one at a time, so their shared counts stay right.
    private val main = Handler(Looper.getMainLooper())

    /**
     * Resource lookups through the manager's context; getFormattedString fills one format
     * argument.
     */
    fun getString(resId: Int): String = context.getString(resId)

    fun getFormattedString(resId: Int, arg: Any?): String = context.getString(resId, arg)

    fun fetchBotInfo(onSuccess: (TelegramBotInfo) -> Unit, onError: (String) -> Unit) {
        botHelper.getBotInfo(onSuccess, onError)
    }

    /**
     * Same as the three-argument fetchChats, with no bot username.
     */
    fun fetchChats(onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit) = fetchChats(null, onSuccess, onError)

    /** All chats from the updates, the broader update range and the cache, validated, saved and sorted. */
    fun fetchChats(botUsername: String?, onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit) {
        Log.d(TAG, "Fetching chats for bot $botUsername")
        // The work runs as a FetchChatsTask on the IO scope, so this returns at once and results
        // arrive only through the callbacks.
        scope.launch { FetchChatsTask(null, this@TelegramChatManager, onSuccess, onError)() }
    }

    /** One page of the bot's updates from [offset]; its chats go through processChatResults. */
    fun fetchChatsWithOffset(offset: Int, onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit, includeNonBotGroups: Boolean) {
        // One page holds at most 100 updates counted from offset, as the Bot API's getUpdates
        // takes them; the bot token sits in the URL path.
        val url = "https://api.telegram.org/bot${botHelper.getBotToken()}/getUpdates?offset=$offset&limit=100"
        Log.d(TAG, "Fetching updates with offset $offset, includeNonBotGroups=$includeNonBotGroups")
        // enqueue runs the request off the calling thread and answers on OkHttp's callback thread.
        client.newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "Failed to fetch updates: ${e.message}")
                // e.message can be null; the exception's own text is used then.
                main.post { onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body is read; body is null when there is none.
                val body = response.use { it.body?.string() }
                if (!response.isSuccessful || body == null) {
                    // A non-2xx status or a missing body reports the HTTP status message through
                    // the failed_to_fetch_groups_error text.
                    main.post { onError(context.getString(R.string.failed_to_fetch_groups_error, response.message)) }
                    return
                }
                // Parsing and validation of the page go on from this callback thread.
                processChatResults(body, onSuccess, onError)
            }
        })
    }

    fun fetchChatUpdates(offset: Int, onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit, includeNonBotGroups: Boolean) =
        fetchChatsWithOffset(offset, onSuccess, onError, includeNonBotGroups)

    /** The chats of a getUpdates answer that the bot is in (groups: with the user too), with their membership flags. */
    fun processChatResults(json: String, onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit) {
        // Keyed by chat id, so several updates from one chat give one entry: a later update
        // replaces the value, but the chat keeps the place of its first appearance.
        val chats = LinkedHashMap<String, TelegramChat>()
        try {
            val root = JSONObject(json)
            // Telegram answers ok=false with a description, which becomes the error.
            if (!root.optBoolean("ok")) {
                main.post { onError(root.optString("description")) }
                return
            }
            val updates = root.getJSONArray("result")
            for (i in 0 until updates.length()) {
                val update = updates.getJSONObject(i)
                // The first of these keys found in the update holds the chat; updates with none of
                // them, or without a chat, are skipped.
                val holder = listOf("message", "edited_message", "channel_post", "my_chat_member", "chat_member")
                    .firstNotNullOfOrNull { update.optJSONObject(it) } ?: continue
                val chat = holder.optJSONObject("chat") ?: continue
                val type = chat.optString("type")
                // Only group and supergroup count as groups; any other type, such as private or
                // channel, is named from first_name and last_name.
                val isGroup = type == "group" || type == "supergroup"
                // Example: first_name "Ann" with no last_name gives "Ann ", trimmed to "Ann"; with
                // both missing the name is unknown_user. A group without a title gets
                // unknown_group.
                val title = if (isGroup) chat.optString("title", context.getString(R.string.unknown_group))
                else "${chat.optString("first_name", "")} ${chat.optString("last_name", "")}".trim()
                    .ifEmpty { context.getString(R.string.unknown_user) }
                chats[chat.optString("id")] = TelegramChat(chat.optString("id"), title, isGroup)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing updates: ${e.message}")
            // Any parse failure ends the page with that error and no chats.
            main.post { onError(e.message ?: e.toString()) }
            return
        }
        // With no chats there are no checks to count, so the empty list is sent at once; otherwise
        // done() would never reach its target.
        if (chats.isEmpty()) {
            main.post { onSuccess(emptyList()) }
            return
        }
        val validated = ArrayList<TelegramChat>()
        // checked counts answers of either kind, and onSuccess fires when it equals the number of
        // distinct chats, so each check must answer exactly once.
        var checked = 0
        fun done() {
            if (++checked == chats.size) {
                Log.d(TAG, "Validation complete, returning ${validated.size} chats")
                // Sorted by title in plain String order; this call is not posted through main.
                onSuccess(validated.sortedWith(compareBy { it.title }))
            }
        }
        for (chat in chats.values) {
            botChecker.checkBotAccess(chat.chatId, { isBotMember, isBotActive, isUserMember ->
                Log.d(TAG, "Validated chat ${chat.title}: isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember")
                // Kept: a private chat with the bot in it, or a group that has both the bot and
                // the user. Example: a group with isBotMember true but isUserMember false is
                // dropped, while a private chat with the bot is kept whatever isUserMember says.
                if (isBotMember && (isUserMember || !chat.isGroup)) {
                    validated.add(chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember))
                }
                done()
            }, { error ->
                Log.e(TAG, "Error validating chat ${chat.title}: $error")
                // A failed check still counts toward the total, and its chat is left out.
                done()
            })
        }
    }

    /** Puts the looked-up chat with the collected ones, then saves and sorts them (ProcessChatsTask). */
    fun finishFetch(chats: List<TelegramChat>, initialChat: TelegramChat?, includeNonBotGroups: Boolean, onChats: (List<TelegramChat>) -> Unit) {
        // initialChat comes first, so distinctBy keeps it over a collected chat with the same
        // chatId.
        val all = (listOfNotNull(initialChat) + chats).distinctBy { it.chatId }
        Log.d(TAG, "Finished fetching ${all.size} chats, includeNonBotGroups=$includeNonBotGroups")
        // ProcessChatsTask gets the merged list on the IO scope.
        scope.launch { ProcessChatsTask(all, onChats)() }
    }

    /**
     * Runs one GroupChatSyncTask for this attempt; maxAttempts bounds the tries.
     */
    suspend fun fetchGroupChatSync(chatId: String, attempt: Int, maxAttempts: Int): TelegramChat? =
        GroupChatSyncTask(attempt, maxAttempts, chatId, this)()

    /** One chat by id (getChat), retried with a growing pause; null when it can't be had after 3 tries. */
    fun fetchGroupChat(groupId: String, onSuccess: (TelegramChat?) -> Unit, onError: (Exception) -> Unit, attempt: Int) {
        scope.launch {
            // A thrown exception goes to onError and ends there; a null chat still counts as a
            // success, so onSuccess must accept null. Both outcomes are delivered on
            // Dispatchers.Main.
            val chat = try {
                // The try limit is fixed at 3 here; attempt is the caller's starting count.
                fetchGroupChatSync(groupId, attempt, 3)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError(e) }
                return@launch
            }
            withContext(Dispatchers.Main) { onSuccess(chat) }
        }
    }

    /** Whether the bot is in [chat]: onSuccess with its membership flags, else the reason. */
    fun checkChat(chat: TelegramChat, onSuccess: (TelegramChat) -> Unit, onError: (String) -> Unit) {
        // On success the membership flags are copied into the chat with isBotMember set to true. A
        // bot outside the chat becomes the bot_not_in_group error, and a failed check passes its
        // own message to onError.
        botChecker.checkBotAccess(chat.chatId, { isBotMember, isBotActive, isUserMember ->
            if (isBotMember) onSuccess(chat.copy(isBotMember = true, isBotActive = isBotActive, isUserMember = isUserMember))
            else onError(context.getString(R.string.bot_not_in_group))
        }, onError)
    }

    fun selectChat(chat: TelegramChat, onStatus: (Boolean, Boolean, Boolean) -> Unit, onPermissions: (String) -> Unit) {
        // Passes the raw flags (bot member, bot active, user member) straight to onStatus, without
        // building a chat.
        botChecker.checkBotAccess(chat.chatId, onStatus, onPermissions)
    }

    companion object {
        /**
         * A static form of fetchChatsWithOffset that takes the manager as an argument.
         */
        @JvmStatic
        fun fetchUpdates(offset: Int, manager: TelegramChatManager, onSuccess: (List<TelegramChat>) -> Unit, onError: (String) -> Unit, includeNonBotGroups: Boolean) =
            manager.fetchChatsWithOffset(offset, onSuccess, onError, includeNonBotGroups)
    }
}

/** Checks the bot's and the user's membership of the picked group; the group setup dialog opens when the bot is missing. */
internal fun checkBotStatusInGroup(
    telegramChatManager: TelegramChatManager,
    group: TelegramChat,
    updateState: (TelegramDialogState) -> Unit,
    state: TelegramDialogState,
    errorCheckingBotStatusTemplate: String,
    unknownErrorText: String
) {
    // Both outcomes copy the state passed in at call time, so any change made to the dialog state
    // while the check runs is replaced by this copy. On failure the template gets the error, or
    // unknownErrorText when the error is empty.
    telegramChatManager.botChecker.checkBotAccess(group.chatId, { isBotMember, isBotActive, isUserMember ->
        val checked = group.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember)
        // A group without the bot is stored as pendingGroupChat and opens the setup dialog; a
        // group with the bot clears the pending group. Either way the chat is selected and
        // chatError is cleared.
        updateState(
            state.copy(
                selectedChat = checked, telegramChatId = checked.chatId, telegramChatName = checked.title,
                pendingGroupChat = if (isBotMember) null else checked, showGroupSetupDialog = !isBotMember, chatError = null
            )
        )
    }, { error ->
        updateState(state.copy(chatError = String.format(errorCheckingBotStatusTemplate, error.ifEmpty { unknownErrorText })))
    })
}
