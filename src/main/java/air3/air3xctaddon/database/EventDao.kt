/*
 * Room access to the events table: suspend calls insert, update and delete single rows or clear
 * the table, and a Flow re-emits the whole table on each change.
 */
package air3.air3xctaddon.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    // CRUD
    @Insert
    suspend fun insertEvent(event: EventEntity): Long

    @Delete
    suspend fun deleteEvent(event: EventEntity)

    @Update
    suspend fun updateEvent(event: EventEntity)

    /**
     * There is no ORDER BY, so row order in each emitted list is whatever SQLite returns.
     */
    @Query("SELECT * FROM events")
    fun observeEvents(): Flow<List<EventEntity>>

    @Query("DELETE FROM events")
    suspend fun deleteAll()
}
