/*
 * Looks up one chat through the Bot API getChat endpoint with a blocking call and returns it as a
 * TelegramChat, or null once attempts run out. invoke builds the request and runs fetchOnce. A
 * failed HTTP status, a null body, an ok=false reply or a thrown exception each leads to retry,
 * which waits and then calls the manager's fetchGroupChatSync with the attempt raised by one.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R

import android.util.Log

import kotlinx.coroutines.delay

import okhttp3.Request

import org.json.JSONObject

private const val TAG = "TelegramChatManager"

class GroupChatSyncTask(
    private val attempt: Int,
    private val maxAttempts: Int,
    private val chatId: String,
    private val manager: TelegramChatManager
) {
    private suspend fun retry(): TelegramChat? {
        // Gives up once attempt reaches maxAttempts. Otherwise it waits attempt + 1 seconds, so 1
        // s after attempt 0 and 3 s after attempt 2.
        if (attempt >= maxAttempts) return null
        delay((attempt + 1) * 1000L)
        return manager.fetchGroupChatSync(chatId, attempt + 1, maxAttempts)
    }

    private suspend fun fetchOnce(request: Request): TelegramChat? {
        val response = manager.client.newCall(request).execute()
        if (!response.isSuccessful) {
            Log.e(
                TAG,
                "Error fetching group chat $chatId, attempt ${attempt + 1}: ${response.message}, code: ${response.code}, body: ${response.body?.string()}",
            )
            response.close()
            return retry()
        }
        val body = response.body?.string()
        if (body == null) {
            Log.e(TAG, "Response body is null for chat $chatId")
            response.close()
            return retry()
        }
        val json = JSONObject(body)
        if (!json.getBoolean("ok")) {
            Log.e(TAG, "Telegram API error for chat $chatId: ${json.optString("description", "Unknown error")}")
            response.close()
            return retry()
        }
        val result = json.getJSONObject("result")
        val id = result.getLong("id").toString()
        val type = result.getString("type")
        Log.d(TAG, "Fetched group chat ID $id with type $type")
        val isGroupChat = type in listOf("group", "supergroup")
        // Groups and supergroups use their title. Any other chat type gets its first and last
        // name, trimmed, or a localized placeholder when both names are empty.
        val title = if (isGroupChat) {
            result.optString("title", manager.context.getString(R.string.unknown_group))
        } else {
            val firstName = result.optString("first_name", "")
            val lastName = result.optString("last_name", "")
            "$firstName $lastName".trim().ifEmpty { manager.context.getString(R.string.unknown_user) }
        }
        response.close()
        return TelegramChat(id, title, isGroupChat)
    }

    suspend operator fun invoke(): TelegramChat? {
        // Returns null at once for an attempt already beyond the limit.
        if (attempt > maxAttempts) {
            Log.e(TAG, "Max retries ($maxAttempts) exceeded for fetching group chat $chatId")
            return null
        }
        val url = "https://api.telegram.org/bot${manager.botHelper.getBotToken()}/getChat?chat_id=$chatId"
        val request = Request.Builder().url(url).get().build()
        return try {
            fetchOnce(request)
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching group chat $chatId: ${e.message}")
            retry()
        }
    }
}
