/*
 * Room data access for the tasks table. Two reads run the same unordered SELECT, one as a single
 * suspend call and one as a Flow that re-queries when Room reports the tasks table changed.
 * saveTask, updateTask and delete each run a TaskSaveCallable as a write. The three adapter fields
 * are built in the constructor against the same database.
 */
package air3.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class TaskDao_Impl implements TaskDao {
    public final AppDatabase_Impl __db;
    public final InsertionAdapter __insertionAdapterOfTask;
    public final DeleteAdapter __updateAdapterOfTask;
    public final DeleteAdapter __deleteAdapterOfTask;

    public TaskDao_Impl(AppDatabase_Impl appDatabase_Impl) {
        this.__db = appDatabase_Impl;
        this.__insertionAdapterOfTask = new InsertionAdapter(appDatabase_Impl, 3);
        this.__updateAdapterOfTask = new DeleteAdapter(appDatabase_Impl, 4);
        this.__deleteAdapterOfTask = new DeleteAdapter(appDatabase_Impl, 5);
        new SqlStatements(appDatabase_Impl, 6);
    }

    public final java.lang.Object getAll(Continuation continuation) {
        // Unlike the chat queries, this one has no ORDER BY, so row order is whatever SQLite
        // returns.
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0);
        // getAll uses variant 0 and observeAll uses variant 1, the reverse of the numbering in
        // ChatDao_Impl.
        final TaskQueryCallable callable = new TaskQueryCallable(this, roomSQLiteQueryAcquire, 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), callable, continuation);
    }

    public final Flow observeAll() {
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0);
        final TaskQueryCallable callable = new TaskQueryCallable(this, roomSQLiteQueryAcquire, 1);
        // The String array lists the tables whose changes make the Flow run the query again.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"tasks"}, callable);
    }

    public final java.lang.Object saveTask(final Task task, Continuation continuation) {
        // saveTask, updateTask and delete build TaskSaveCallable from the same DAO and task; only
        // the variant number (0, 1 or 2) differs. true tells CoroutinesRoom that each is a write.
        return CoroutinesRoom.execute(this.__db, true, new TaskSaveCallable(this, task, 0), continuation);
    }

    public final java.lang.Object updateTask(final Task task, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new TaskSaveCallable(this, task, 1), continuation);
    }

    public final java.lang.Object delete(final Task task, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new TaskSaveCallable(this, task, 2), continuation);
    }
}
