// Stand-in for the Telegram Bot API (https://api.telegram.org/bot<token>/<method>): a small working replacement that
// listens on 127.0.0.2:443 (its own loopback address, so it never competes with the other stand-ins for the port; see
// stubs/hosts/hosts) with the certificate of stubs/hosts/server.jks and keeps bots, chats, their members, the
// updates the bots receive, and the messages and locations the bots are sent to post. Methods: getMe, getUpdates,
// getChat, getChatMember, sendMessage, sendLocation. Runs and tests set it up and read what arrived.
package stubs.telegram

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class TelegramBotApiServer(private val port: Int = 443) {
    class Bot(val id: Long, val username: String, val firstName: String, val token: String)
    class Chat(val id: Long, val type: String, val title: String?, val firstName: String?, val lastName: String?) {
        val members = LinkedHashMap<Long, String>() // user id -> status (creator, administrator, member, left, kicked)
    }
    data class Sent(val token: String, val chatId: Long, val text: String?, val latitude: Double?, val longitude: Double?)

    val bots = LinkedHashMap<String, Bot>()
    val chats = LinkedHashMap<Long, Chat>()
    val sent = ArrayList<Sent>()
    private val updates = LinkedHashMap<String, ArrayList<JSONObject>>()
    private var nextUpdateId = 1000L
    private var nextMessageId = 1L
    private var server: HttpsServer? = null

    fun addBot(token: String, id: Long, username: String, firstName: String = username): Bot = synchronized(this) {
        Bot(id, username, firstName, token).also { bots[token] = it; updates[token] = ArrayList() }
    }

    fun addGroup(id: Long, title: String, vararg members: Pair<Long, String>): Chat = synchronized(this) {
        Chat(id, if (id < -1000000000000L) "supergroup" else "group", title, null, null).also {
            members.forEach { (user, status) -> it.members[user] = status }
            chats[id] = it
        }
    }

    /** A user's private chat with the bots: its id is the user's id. */
    fun addUser(id: Long, firstName: String, lastName: String = ""): Chat = synchronized(this) {
        Chat(id, "private", null, firstName, lastName).also { it.members[id] = "member"; chats[id] = it }
    }

    /** A user writes [text] in [chatId] where the bot of [token] sees it: the bot gets an update. */
    fun userWrites(token: String, chatId: Long, userId: Long, text: String) = synchronized(this) {
        val chat = chats.getValue(chatId)
        val user = chats[userId]
        val from = JSONObject().put("id", userId).put("is_bot", false).put("first_name", user?.firstName ?: "User")
        val message = JSONObject().put("message_id", nextMessageId++).put("from", from)
            .put("chat", chatJson(chat)).put("date", System.currentTimeMillis() / 1000).put("text", text)
        updates.getValue(token).add(JSONObject().put("update_id", nextUpdateId++).put("message", message))
    }

    /** A user adds the bot of [token] to a group: the bot becomes a member and gets a my_chat_member update. */
    fun addBotToGroup(token: String, chatId: Long, byUserId: Long) = synchronized(this) {
        val bot = bots.getValue(token)
        val chat = chats.getValue(chatId)
        chat.members[bot.id] = "member"
        val change = JSONObject().put("chat", chatJson(chat))
            .put("from", JSONObject().put("id", byUserId).put("is_bot", false).put("first_name", "User"))
            .put("date", System.currentTimeMillis() / 1000)
            .put("old_chat_member", JSONObject().put("status", "left").put("user", botUser(bot)))
            .put("new_chat_member", JSONObject().put("status", "member").put("user", botUser(bot)))
        updates.getValue(token).add(JSONObject().put("update_id", nextUpdateId++).put("my_chat_member", change))
    }

    fun sentTo(chatId: Long): List<Sent> = synchronized(this) { sent.filter { it.chatId == chatId } }

    fun start(): TelegramBotApiServer {
        val keyStore = KeyStore.getInstance("JKS")
        File(System.getProperty("user.dir")).let { dir ->
            // Maven runs the tests in app/; the key store is in stubs/hosts of the project root.
            val jks = listOf(File(dir, "../stubs/hosts/server.jks"), File(dir, "stubs/hosts/server.jks")).first { it.exists() }
            jks.inputStream().use { keyStore.load(it, "changeit".toCharArray()) }
        }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, "changeit".toCharArray())
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)
        // Another test run on this machine may hold the port for a while: wait for it.
        var s: HttpsServer? = null
        val deadline = System.currentTimeMillis() + 180_000
        while (s == null) {
            try {
                s = HttpsServer.create(InetSocketAddress("127.0.0.2", port), 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
        s.httpsConfigurator = HttpsConfigurator(ssl)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val path = ex.requestURI.path // /bot<token>/<method>
            val m = Regex("^/bot([^/]+)/([A-Za-z]+)$").find(path)
            val params = HashMap<String, String>()
            ex.requestURI.rawQuery?.let { params.putAll(parseForm(it)) }
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (raw.isNotBlank()) {
                if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") == true) {
                    val json = JSONObject(raw)
                    json.keys().forEach { params[it] = json.get(it).toString() }
                } else {
                    // A multipart/form-data body, which the real API also accepts, is not
                    // understood here: the body is split as URL-encoded pairs.
                    params.putAll(parseForm(raw))
                }
            }
            if (m == null) error(404, "Not Found") else synchronized(this) { call(m.groupValues[1], m.groupValues[2], params) }
        } catch (e: Exception) {
            error(400, "Bad Request: ${e.message}")
        }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun call(token: String, method: String, p: Map<String, String>): Pair<Int, JSONObject> {
        val bot = bots[token] ?: return error(401, "Unauthorized")
        // chat_id must be numeric here; an @username, which the real API takes for public channels
        // and supergroups, gives chat not found.
        fun chat(): Chat? = p["chat_id"]?.toLongOrNull()?.let { chats[it] }
        // Any private chat is open to the bot here, while the real API answers 403 for a user who
        // has not started a chat with the bot.
        fun botMayUse(chat: Chat) = chat.type == "private" || chat.members[bot.id] in listOf("creator", "administrator", "member")
        // getMe reports only can_join_groups among the bot flags here, while the real one also
        // returns can_read_all_group_messages and supports_inline_queries.
        return when (method) {
            "getMe" -> ok(botUser(bot).put("can_join_groups", true))
            "getUpdates" -> {
                val list = updates.getValue(token)
                val offset = p["offset"]?.toLongOrNull() ?: 0L
                val limit = (p["limit"]?.toIntOrNull() ?: 100).coerceIn(1, 100)
                // A positive offset confirms (drops) the updates before it; a negative one counts back from the newest.
                if (offset > 0) list.removeAll { it.getLong("update_id") < offset }
                // Unlike the real getUpdates, a negative offset leaves older updates queued, and
                // timeout is ignored, so the call answers at once instead of long polling.
                val from = if (offset < 0) (list.size + offset.toInt()).coerceAtLeast(0) else 0
                ok(JSONArray(list.drop(from).take(limit)))
            }
            "getChat" -> {
                val chat = chat() ?: return error(400, "Bad Request: chat not found")
                if (!botMayUse(chat)) return error(403, "Forbidden: bot is not a member of the ${chat.type} chat")
                ok(chatJson(chat))
            }
            "getChatMember" -> {
                val chat = chat() ?: return error(400, "Bad Request: chat not found")
                if (!botMayUse(chat)) return error(403, "Forbidden: bot is not a member of the ${chat.type} chat")
                val userId = p["user_id"]?.toLongOrNull() ?: return error(400, "Bad Request: invalid user_id specified")
                val user = bots.values.firstOrNull { it.id == userId }?.let { botUser(it) }
                    ?: JSONObject().put("id", userId).put("is_bot", false).put("first_name", chats[userId]?.firstName ?: "User")
                // In a private chat both the user and the bot they write to are members.
                val status = if (chat.type == "private" && (userId == chat.id || userId == bot.id)) "member" else chat.members[userId] ?: "left"
                ok(JSONObject().put("status", status).put("user", user))
            }
            "sendMessage", "sendLocation" -> {
                val chat = chat() ?: return error(400, "Bad Request: chat not found")
                if (!botMayUse(chat)) return error(403, "Forbidden: bot is not a member of the ${chat.type} chat")
                val msg = JSONObject().put("message_id", nextMessageId++).put("from", botUser(bot)).put("chat", chatJson(chat))
                    .put("date", System.currentTimeMillis() / 1000)
                if (method == "sendMessage") {
                    // parse_mode and entities are ignored and the length is not checked, unlike
                    // the real API, which parses the markup and rejects text over 4096 characters.
                    val text = p["text"]?.takeIf { it.isNotEmpty() } ?: return error(400, "Bad Request: message text is empty")
                    sent.add(Sent(token, chat.id, text, null, null))
                    ok(msg.put("text", text))
                } else {
                    val lat = p["latitude"]?.toDoubleOrNull() ?: return error(400, "Bad Request: latitude is missing")
                    val lon = p["longitude"]?.toDoubleOrNull() ?: return error(400, "Bad Request: longitude is missing")
                    sent.add(Sent(token, chat.id, null, lat, lon))
                    ok(msg.put("location", JSONObject().put("latitude", lat).put("longitude", lon)))
                }
            }
            else -> error(404, "Not Found: method not found")
        }
    }

    private fun botUser(bot: Bot) = JSONObject().put("id", bot.id).put("is_bot", true).put("first_name", bot.firstName)
        .put("username", bot.username)

    private fun chatJson(chat: Chat) = JSONObject().put("id", chat.id).put("type", chat.type).also { j ->
        chat.title?.let { j.put("title", it) }
        chat.firstName?.let { j.put("first_name", it) }
        chat.lastName?.takeIf { it.isNotEmpty() }?.let { j.put("last_name", it) }
    }

    private fun ok(result: Any) = 200 to JSONObject().put("ok", true).put("result", result)

    private fun error(code: Int, description: String) =
        code to JSONObject().put("ok", false).put("error_code", code).put("description", description)

    private fun parseForm(s: String) = s.split("&").filter { it.contains("=") }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}
