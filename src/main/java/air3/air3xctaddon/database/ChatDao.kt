/*
 * Declares Room operations on telegram_configured_chats: a Flow of all chats sorted by chatTitle
 * that re-emits when the table changes, the same list read once in a suspend call, and insert and
 * delete of single entities, with deletion matching on the primary key.
 */
package air3.air3xctaddon.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Telegram chats the user configured; ChatDao_Impl is Room's implementation.
 */
@Dao
interface ChatDao {
    @Query("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC")
    fun observeChats(): Flow<List<TelegramConfiguredChat>>

    @Query("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC")
    suspend fun getAll(): List<TelegramConfiguredChat>

    @Insert
    suspend fun insertChat(chat: TelegramConfiguredChat): Long

    @Delete
    suspend fun delete(chat: TelegramConfiguredChat)
}
