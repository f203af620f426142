package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** The link check's other name, as the validation action calls it. */
typealias TelegramBotValidator = TelegramLinkContext

/**
 * Links the user to the app's bot: after the user sent the bot the start command, the bot's updates
 * (getUpdates) hold a private message "/start" from them; its sender id becomes the saved user id. Polled
 * every 2 s, 30 times, while the user is in Telegram. The bot is shared, so only a start command sent
 * since the link began counts; an earlier one is another user's.
 */
class TelegramLinkContext(val context: Context, private val settings: SettingsRepository) {
    private val client = OkHttpClient()

    /** The id of the newest user who sent the bot "/start" in a private chat since the link began, or null. */
    private fun findStartSender(): String? {
        val request = Request.Builder()
            .url("https://api.telegram.org/bot${TelegramBotHelper.botToken(context)}/getUpdates?offset=-100&limit=100")
            .get().build()
        val body = client.newCall(request).execute().use { it.body?.string() } ?: return null
        val updates = JSONObject(body).optJSONArray("result") ?: return null
        for (i in updates.length() - 1 downTo 0) {
            val message = updates.getJSONObject(i).optJSONObject("message") ?: continue
            if (message.optJSONObject("chat")?.optString("type") == "private" &&
                message.optString("text").startsWith("/start") && message.optLong("date") >= linkStartedAt
            ) {
                return message.optJSONObject("from")?.optString("id")
            }
        }
        return null
    }

    /** Looks for the user's start command: showToast with their id, goToChatSelector with the error after the last try. */
    fun checkAuth(showToast: (String) -> Unit, goToChatSelector: (String) -> Unit, attempt: Int, lastError: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val userId = try {
                findStartSender()
            } catch (e: Exception) {
                Log.w("TelegramValidation", "Check ${attempt + 1} failed: ${e.message}")
                null
            }
            if (userId != null) {
                Log.d("TelegramValidation", "Linked user $userId")
                withContext(Dispatchers.Main) { showToast(userId) }
            } else if (attempt + 1 < MAX_ATTEMPTS) {
                delay(2000)
                checkAuth(showToast, goToChatSelector, attempt + 1, lastError)
            } else {
                withContext(Dispatchers.Main) { goToChatSelector(lastError ?: context.getString(R.string.telegram_link_not_found)) }
            }
        }
    }

    /** checkAuth that also saves the found user id as the linked, validated user. */
    fun startValidationCheck(onValidated: (String) -> Unit, onError: (String) -> Unit, attempt: Int, lastError: String?) {
        if (attempt == 0) linkStartedAt = System.currentTimeMillis() / 1000
        checkAuth({ userId ->
            settings.saveUserId(userId)
            settings.setTelegramValidated(true)
            onValidated(userId)
        }, onError, attempt, lastError)
    }

    companion object {
        const val MAX_ATTEMPTS = 30

        /** When the user last began linking (Unix seconds, as Telegram dates messages); the check on resume reads it too. */
        @Volatile
        var linkStartedAt = 0L
    }
}
