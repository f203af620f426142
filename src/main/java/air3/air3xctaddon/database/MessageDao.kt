/*
 * Room access to the messages table: suspend calls write single rows, a Flow streams the table
 * sorted by title to observers, and a blocking call reads every row.
 */
package air3.air3xctaddon.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
  // CRUD
  @Insert
  suspend fun insertMessage(message: Message): Long
  @Delete
  suspend fun deleteMessage(message: Message)
  @Update
  suspend fun updateMessage(message: Message)
  @Query("SELECT * FROM messages ORDER BY title ASC")
  fun observeMessages(): Flow<List<Message>>

  // Synchronous query
  @Query("SELECT * FROM messages")
  fun getAllMessages(): ArrayList<Message>

  /**
   * REPLACE deletes any row with the same id and then inserts, so this call serves as an upsert.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun replaceMessage(messages: Message)

  /**
   * Deletes by key alone, so an id that is not in the table affects no rows.
   */
  @Query("DELETE FROM messages WHERE id = ?")
  suspend fun deleteById(id: Long)

  @Query("DELETE FROM messages")
  suspend fun deleteAll()
}
