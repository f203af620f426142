/*
 * Writes debug log lines for the current configured chats: a count line, then one line per chat
 * with its title and id. An empty list logs only the count.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.State
import air3.air3xctaddon.database.TelegramConfiguredChat

fun logConfiguredChats(configuredChats: State<List<TelegramConfiguredChat>>) {
    Log.d("ConfigureTelegramChatsDialog", "Configured chats updated: ${configuredChats.value.size} chats")
    for (configuredChat in configuredChats.value) {
        Log.d("ConfigureTelegramChatsDialog", "  - ${configuredChat.chatTitle} (${configuredChat.chatId})")
    }
}
