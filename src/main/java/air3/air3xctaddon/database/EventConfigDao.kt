/*
 * Runs the event_configs reads and writes through Room's coroutine helpers. Reads go through
 * EventConfigQueryTask, either as a Flow or once, and writes go through task objects passed to
 * CoroutinesRoom.execute with the transaction flag set. The adapter and statement fields are
 * public, built once per DAO, and picked by kind numbers that match the adapters' tables.
 */
package air3.air3xctaddon.database

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO of the event_configs table (one row per event-to-action binding on the main screen).
 */
class EventConfigDao(@JvmField val __db: AppDatabase_Impl) {
    /**
     * InsertionAdapter kind 0 is the OR ABORT insert. DeleteAdapter kind 0 deletes and kind 1
     * updates event_configs by id.
     */
    @JvmField val insertionAdapterOfEventConfig = InsertionAdapter(__db, 0)
    @JvmField val __deletionAdapterOfEventConfig = DeleteAdapter(__db, 0)
    @JvmField val __updateAdapterOfEventConfig = DeleteAdapter(__db, 1)
    @JvmField val updateStatement = SqlStatements(__db, 0)
    @JvmField val statement = SqlStatements(__db, 1)

    /** Every config by position, re-emitted on each change to event_configs. */
    @Suppress("UNCHECKED_CAST")
    fun getAllEventConfigs(): Flow<List<EventConfig>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM event_configs ORDER BY position ASC", 0)
        // The false flag keeps the query outside a transaction, and the Flow re-runs the query
        // whenever event_configs is invalidated.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("event_configs"), EventConfigQueryTask(this, query, 0)) as Flow<List<EventConfig>>
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAll(): List<EventConfig> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM event_configs ORDER BY position ASC", 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), EventConfigQueryTask(this, query, 1)) as List<EventConfig>
    }

    suspend fun insert(config: EventConfig) {
        // The true flag runs the write inside a transaction. The last argument selects the
        // operation: 0 inserts, 1 deletes and 2 updates in these three methods.
        CoroutinesRoom.execute(__db, true, EventWriteTask(this, config, 0))
    }

    suspend fun delete(config: EventConfig) {
        CoroutinesRoom.execute(__db, true, EventWriteTask(this, config, 1))
    }

    suspend fun update(config: EventConfig) {
        CoroutinesRoom.execute(__db, true, EventWriteTask(this, config, 2))
    }

    suspend fun updatePosition(id: Int, position: Int) {
        CoroutinesRoom.execute(__db, true, UpdateRowCallable(this, position, id))
    }

    suspend fun deleteAll() {
        CoroutinesRoom.execute(__db, true, StatementRunnerCallable(this, 0))
    }
}
