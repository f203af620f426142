/*
 * Deletes a configured chat through the DAO, logs its title, and then sets the pending-operation
 * state to null.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import air3.air3xctaddon.database.ChatDao
import air3.air3xctaddon.database.TelegramConfiguredChat

suspend fun deleteConfiguredChat(configurationDao: ChatDao, configuredChat: TelegramConfiguredChat, operationLoad: MutableState<TelegramConfiguredChat?>) {
    configurationDao.delete(configuredChat)
    Log.d("ConfigureTelegramChatsDialog", "Deleted configured chat: ${configuredChat.chatTitle}")
    // This runs only after delete returns. If delete throws, the state keeps its value.
    operationLoad.value = null
}
