package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository

import android.util.Log

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

private const val TAG = "TelegramChatManager"

/**
 * Gathers chats from three sources and hands them on once all three have reported, in whatever
 * order they arrive.
 */
class FetchChatsTask(
    private val chatId: String?,
    private val manager: TelegramChatManager,
    private val onChats: (List<TelegramChat>) -> Unit,
    private val onFinished: (String) -> Unit
) {
    suspend operator fun invoke() {
        Log.d(TAG, "Fetching chats, attempt 1/3, includeNonBotGroups=true")
        delay(500)

        // Without a user ID nothing is fetched, and onFinished receives the prompt on the main
        // thread.
        if (SettingsRepository.getUserId() == null) {
            Log.e(TAG, "User ID not found")
            withContext(Dispatchers.Main) { FetchChatsUserIdMissing(onFinished, manager)() }
            return
        }
        // Looked up synchronously so it is ready before any source can complete the fetch.
        val initialChat = if (chatId != null) {
            manager.fetchGroupChatSync(chatId, attempt = 0, maxAttempts = 3)
        } else {
            null
        }

        // The sources report from different threads, so the list and the count are thread-safe.
        val collected = java.util.Collections.synchronizedList(ArrayList<TelegramChat>())
        // The fetch is finished once all three sources (updates, broader update range, cache) have reported
        val completionCount = java.util.concurrent.atomic.AtomicInteger()

        // Each source must call this exactly once, success or failure, or the count never reaches
        // three and finishFetch is never called.
        fun finishFetch() {
            if (completionCount.incrementAndGet() == 3) {
                manager.finishFetch(collected, initialChat, true, onChats)
            }
        }

        fun processChats(chats: List<TelegramChat>) {
            collected.addAll(chats)
            finishFetch()
        }

        manager.fetchChatsWithOffset(0, { processChats(it) }, { finishFetch() }, true)

        // offset=-200 asks for updates counted back from the newest, reaching further than the
        // offset-0 fetch above; limit caps one reply at 100.
        val url = "https://api.telegram.org/bot${manager.botHelper.getBotToken()}/getUpdates?offset=-200&limit=100"
        Log.d(TAG, "Fetching chats with broader range")
        val request = Request.Builder().url(url).get().build()
        manager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e(TAG, "Failed to fetch chats with broader range: ${e.message}")
                finishFetch()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before closing, since it cannot be read after close.
                val responseBody = response.body?.string()
                response.close()
                if (!response.isSuccessful || responseBody == null) {
                    Log.e(TAG, "Failed to fetch chats with broader range: ${response.message}")
                    finishFetch()
                    return
                }
                manager.processChatResults(responseBody, { processChats(it) }, { finishFetch() })
            }
        })

        // The cache counts as the third source; it increments directly, so the completion check is
        // repeated here rather than calling finishFetch. Its chats are not collected: ProcessChatsTask
        // adds them after the fresh ones, so a fresh copy wins over a cached one.
        val cachedChats = SettingsRepository.getCachedChats()
        Log.d(TAG, "Cached chats found ${cachedChats.size} chats")
        if (completionCount.incrementAndGet() == 3) {
            manager.finishFetch(collected, initialChat, true, onChats)
        }
    }
}
