/*
 * Empties the database tables chosen for import before new data is written, with one selection
 * flag per table. Tables whose flag is false are left untouched. Tasks and Telegram chats are
 * loaded in full and deleted one row at a time. Events, event configs and messages are removed
 * with each DAO's deleteAll. Callers must run this inside a coroutine.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.database.ChatDao
import air3.air3xctaddon.database.EventConfigDao
import air3.air3xctaddon.database.EventDao
import air3.air3xctaddon.database.MessageDao
import air3.air3xctaddon.database.TaskDao
import android.util.Log

internal suspend fun clearExistingData(
    selections: ImportSelections,
    taskDao: TaskDao,
    eventDao: EventDao,
    eventConfigDao: EventConfigDao,
    messageDao: MessageDao,
    telegramChatDao: ChatDao
) {
    if (selections.tasks) {
        // Loads every task first and then deletes each one in turn, so an empty table simply logs
        // and moves on.
        taskDao.getAll().forEach { task ->
            taskDao.delete(task)
        }
        Log.d("ConfigImporter", "Cleared existing tasks")
    }
    if (selections.events) {
        eventDao.deleteAll()
        Log.d("ConfigImporter", "Cleared existing events")
    }
    if (selections.eventConfigs) {
        eventConfigDao.deleteAll()
        Log.d("ConfigImporter", "Cleared existing event configs")
    }
    if (selections.messages) {
        messageDao.deleteAll()
        Log.d("ConfigImporter", "Cleared existing messages")
    }
    if (selections.telegramConfiguredChats) {
        // Chats take the same load-then-delete path as tasks rather than a bulk delete.
        val chats = telegramChatDao.getAll()
        chats.forEach { chat ->
            telegramChatDao.delete(chat)
        }
        Log.d("ConfigImporter", "Cleared existing telegram configured chats")
    }
}
