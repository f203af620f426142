package air3.air3xctaddon.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Tasks (actions an event config can run); TaskDao_Impl is Room's implementation.
 */
@Dao
interface TaskDao {
    /**
     * Suspends and returns one snapshot of every task; the list is empty when the table has no
     * rows.
     */
    @Query("SELECT * FROM tasks")
    suspend fun getAll(): List<Task>

    @Query("SELECT * FROM tasks")
    fun observeAll(): Flow<List<Task>>

    /** Inserts the task, or replaces the row that has its id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveTask(task: Task)

    /**
     * Update and delete match the row by the task's primary key; a task with no stored row changes
     * nothing.
     */
    @Update
    suspend fun updateTask(task: Task)

    @Delete
    suspend fun delete(task: Task)
}
