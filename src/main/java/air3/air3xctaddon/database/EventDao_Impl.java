/*
 * Implements EventDao for Java callers of suspend functions. Each method takes the Continuation
 * and hands a Callable to CoroutinesRoom, which runs writes in a transaction and returns either
 * the result or the suspension marker. Inserts, deletes and bulk deletes go through helper task
 * classes, while updates run inline through the update adapter.
 */
package air3.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of EventDao over the events table.
 */
public final class EventDao_Impl implements EventDao {
    public final AppDatabase_Impl __db;
    public final InsertionAdapter __insertionAdapterOfEventEntity;
    public final DeleteAdapter __deletionAdapterOfEventEntity;
    public final DeleteAdapter __updateAdapterOfEventEntity;
    public final SqlStatements statement;

    public EventDao_Impl(AppDatabase_Impl database) {
        this.__db = database;
        // All three adapter kinds address the events table: insert is 1, delete is 2 and update is
        // 8.
        this.__insertionAdapterOfEventEntity = new InsertionAdapter(database, 1);
        this.__deletionAdapterOfEventEntity = new DeleteAdapter(database, 2);
        this.__updateAdapterOfEventEntity = new DeleteAdapter(database, 8);
        this.statement = new SqlStatements(database, 3);
    }

    @Override
    public Object insertEvent(EventEntity event, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new SoundTypeWriteTask(this, event, 0), continuation);
    }

    @Override
    public Object deleteEvent(EventEntity event, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new SoundTypeWriteTask(this, event, 1), continuation);
    }

    @Override
    public Object updateEvent(final EventEntity event, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, () -> {
            // The explicit transaction makes the update all-or-nothing. If the adapter throws,
            // setTransactionSuccessful is skipped and the endTransaction in finally rolls the
            // change back.
            __db.beginTransaction();
            try {
                __updateAdapterOfEventEntity.handle(event);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new StatementRunnerCallable(this, 1), continuation);
    }

    @Override
    public Flow observeEvents() {
        // There is no ORDER BY, so the emitted list follows whatever row order SQLite returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM events", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"events"}, new QueryListTask(this, query, 0));
    }
}
