/*
 * Every request is a form-encoded POST through one shared OkHttp client, sent by the private call
 * method, which turns each Bot API reply into a success or an error callback and posts it to the
 * main looper. botId is cached by getBotInfo and read by checkBotAccess, which runs getMe first
 * when it is still unset and then asks getChatMember twice, once for the bot and once for the
 * saved user. getCurrentLocation checks the location permissions before asking the fused client,
 * and hands the position, which may be null, to onLocationResult. openTelegram is shared by the
 * two screens that send the user into the Telegram app.
 */
package air3.air3xctaddon.Telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.telegram.TelegramBotInfo
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The app's client of the Telegram Bot API (https://api.telegram.org/bot<token>/<method>): the bot's identity,
 * sending texts and positions to a chat, the bot's and the user's membership of a chat, and the current position
 * from the fused location client. Callbacks run on the main thread.
 */
class TelegramBotHelper(
    val context: Context,
    private val botToken: String,
    private val locationClient: FusedLocationProviderClient
) {
    /**
     * One client serves all requests, so they share its connection pool and dispatcher threads.
     */
    private val client = OkHttpClient()
    /**
     * OkHttp runs enqueue callbacks on its own worker threads; posting through this handler moves
     * every onResult and onError onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until a getMe reply is handled; checkBotAccess treats null as the signal to fetch it
     * first.
     */
    private var botId: String? = null

    fun getBotToken(): String = botToken

    /**
     * Each params entry becomes a form field. Success means the reply JSON has "ok" set to true; a
     * network failure, a non-JSON body or "ok" false all end in onError with a text.
     */
    private fun call(method: String, params: Map<String, String>, onResult: (JSONObject) -> Unit, onError: (String) -> Unit) {
        val form = FormBody.Builder()
        params.forEach { (k, v) -> form.add(k, v) }
        val request = Request.Builder().url("https://api.telegram.org/bot$botToken/$method").post(form.build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "$method failed: ${e.message}")
                mainHandler.post { onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body has been read, whether or not reading
                // succeeds.
                val body = response.use { it.body?.string() }
                // A missing body gives JSONObject(""), which throws; that case and any non-JSON
                // body, such as an HTML error page, become a made-up object with "ok" false, so
                // they take the error path.
                val json = try {
                    JSONObject(body ?: "")
                } catch (e: Exception) {
                    JSONObject().put("ok", false).put("error_code", response.code).put("description", response.message)
                }
                mainHandler.post {
                    // optBoolean gives false when "ok" is missing, so only an explicit true counts
                    // as success.
                    if (json.optBoolean("ok")) onResult(json)
                    else {
                        Log.e(TAG, "$method: ${json.optString("description")}")
                        // Telegram's own description is used when present, otherwise the HTTP
                        // reason phrase.
                        onError(json.optString("description", response.message))
                    }
                }
            }
        })
    }

    /** getMe: the bot's username, name and id. */
    fun getBotInfo(onInfoReceived: (TelegramBotInfo) -> Unit, onError: (String) -> Unit) {
        // getMe takes no parameters.
        call("getMe", emptyMap(), { json ->
            val result = json.getJSONObject("result")
            // Cached before the callback runs, so a checkBotAccess started from onInfoReceived
            // finds the id already set.
            botId = result.optString("id")
            onInfoReceived(TelegramBotInfo(result.optString("username"), result.optString("first_name"), result.optString("id")))
        }, onError)
    }

    /**
     * The outcome is only logged; the caller gets no result.
     */
    fun sendMessage(chatId: String, text: String) {
        call("sendMessage", mapOf("chat_id" to chatId, "text" to text),
            { Log.d(TAG, "Message sent to $chatId") },
            { Log.e(TAG, "Message to $chatId not sent: $it") })
    }

    /**
     * The event text appears only in the log lines; Telegram receives just the chat and the
     * coordinates.
     */
    fun sendLocationMessage(chatId: String, latitude: Double, longitude: Double, event: String) {
        call("sendLocation", mapOf("chat_id" to chatId, "latitude" to latitude.toString(), "longitude" to longitude.toString()),
            { Log.d(TAG, "Location for $event sent to $chatId") },
            { Log.e(TAG, "Location for $event to $chatId not sent: $it") })
    }

    /** The current position from the fused location client; onError without the permission or a position. */
    fun getCurrentLocation(onSuccess: (Double, Double) -> Unit, onError: (String) -> Unit) {
        // Either the fine or the coarse permission is enough to go on.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) {
            onError(context.getString(R.string.location_permission_denied))
            return
        }
        try {
            // The null cancellation token means the request can't be cancelled from here; a
            // success that carries no position is still handed on and dealt with by
            // onLocationResult.
            locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location -> onLocationResult(onSuccess, onError, this, location) }
                .addOnFailureListener { e -> onError(e.message ?: e.toString()) }
        } catch (e: SecurityException) {
            // Covers the client throwing even though the check above passed.
            onError(e.message ?: context.getString(R.string.location_permission_denied))
        }
    }

    /**
     * Whether the bot is in the chat (and may post there) and whether the linked user is: getChatMember for the bot's
     * id and for the saved user id. A chat the bot can't see counts as one the bot is not in.
     */
    fun checkBotAccess(chatId: String, onResult: (Boolean, Boolean, Boolean) -> Unit, onError: (String) -> Unit) {
        // Copied to a local so the null check and the later use read the same value.
        val id = botId
        if (id == null) {
            // Runs again once getMe has succeeded; by then getBotInfo has set botId, so the second
            // run goes on. A getMe failure goes straight to onError.
            getBotInfo({ checkBotAccess(chatId, onResult, onError) }, onError)
            return
        }
        // Any other status, such as "left" or "kicked", counts as not a member.
        val member = listOf("creator", "administrator", "member")
        call("getChatMember", mapOf("chat_id" to chatId, "user_id" to id), { botJson ->
            val bot = botJson.getJSONObject("result")
            val status = bot.optString("status")
            // "restricted" counts only with is_member true; a restricted bot is active only if it
            // may also send messages. Example: restricted, is_member true, can_send_messages false
            // gives member true and active false; "administrator" gives both true.
            val isBotMember = status in member || (status == "restricted" && bot.optBoolean("is_member"))
            val isBotActive = isBotMember && (status != "restricted" || bot.optBoolean("can_send_messages"))
            val userId = SettingsRepository.getUserId()
            // With no saved user id there is no second request, and the third flag is false.
            if (userId == null) {
                onResult(isBotMember, isBotActive, false)
                return@call
            }
            // A failure of this second request is reported as the user not being a member, still
            // with the bot's results.
            call("getChatMember", mapOf("chat_id" to chatId, "user_id" to userId.toString()), { userJson ->
                val user = userJson.getJSONObject("result")
                val isUserMember = user.optString("status") in member ||
                    (user.optString("status") == "restricted" && user.optBoolean("is_member"))
                onResult(isBotMember, isBotActive, isUserMember)
            }, { onResult(isBotMember, isBotActive, false) })
        }, { error ->
            if (error.startsWith("Forbidden")) onResult(false, false, false) else onError(error)
        })
    }

    /** Opens Telegram at the bot with the prompt to add it to a group. */
    fun openTelegramToAddBot(context: Context, botUsername: String) {
        // The startgroup parameter makes Telegram offer the group picker for adding the bot.
        openTelegram(context, Uri.parse("https://t.me/$botUsername?startgroup=true"))
    }

    /** Opens Telegram at its chat list, where the user picks the group. */
    fun openTelegramToSelectGroup(context: Context) {
        openTelegram(context, Uri.parse("tg://resolve"))
    }

    private fun openTelegram(context: Context, uri: Uri) {
        // NEW_TASK is needed because the context may not be an activity.
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A copy tied to the package named in resources; it is used when that package can handle
        // it, otherwise the plain intent lets any handler open the address.
        val telegram = Intent(intent).setPackage(context.getString(R.string.telegram_package_name))
        try {
            context.startActivity(if (telegram.resolveActivity(context.packageManager) != null) telegram else intent)
        } catch (e: Exception) {
            Log.e(TAG, "Cannot open Telegram: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "TelegramBotHelper"

        /** The setting that holds the app's bot token: shared preferences "telegram_bot", key "bot_token". */
        const val PREFS = "telegram_bot"
        const val KEY_BOT_TOKEN = "bot_token"

        /**
         * Gives an empty string when no token is stored.
         */
        @JvmStatic
        fun botToken(context: Context): String =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BOT_TOKEN, "") ?: ""

        /**
         * A null position ends in onError with the location_unavailable text. It takes the helper
         * as a parameter so the success listener can reach its context.
         */
        @JvmStatic
        fun onLocationResult(onSuccess: (Double, Double) -> Any?, onError: (String) -> Any?, helper: TelegramBotHelper, location: Location?) {
            if (location != null) onSuccess(location.latitude, location.longitude)
            else onError(helper.context.getString(R.string.location_unavailable))
        }
    }
}
