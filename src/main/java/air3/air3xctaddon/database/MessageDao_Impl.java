/*
 * Implements MessageDao over the messages table for Java callers of suspend functions. Each
 * Continuation is passed to CoroutinesRoom, and writes run in a transaction. Two insertion
 * adapters share the table: one aborts on a duplicate id and the other replaces the existing row.
 * observeMessages is a Flow sorted by title, while getAllMessages runs an unsorted query
 * synchronously on the calling thread.
 */
package air3.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room's implementation of MessageDao over the messages table.
 */
public final class MessageDao_Impl implements MessageDao {
    public final AppDatabase_Impl __db;
    public final InsertionAdapter __insertionAdapterOfMessage;
    public final InsertionAdapter __insertionAdapterOfMessage_1;
    public final DeleteAdapter __deletionAdapterOfMessage;
    public final DeleteAdapter __updateAdapterOfMessage;
    public final SqlStatements __preparedStmtOfUpdate;
    public final SqlStatements statement;

    public MessageDao_Impl(AppDatabase_Impl database) {
        this.__db = database;
        this.__insertionAdapterOfMessage = new InsertionAdapter(database, 2);
        // Kind 2 aborts on a clashing id, while kind 5 replaces the row, which replaceMessage
        // relies on.
        this.__insertionAdapterOfMessage_1 = new InsertionAdapter(database, 5);
        this.__deletionAdapterOfMessage = new DeleteAdapter(database, 3);
        // DeleteAdapter kind 3 deletes and kind 9 updates messages by id.
        this.__updateAdapterOfMessage = new DeleteAdapter(database, 9);
        this.__preparedStmtOfUpdate = new SqlStatements(database, 4);
        this.statement = new SqlStatements(database, 5);
    }

    @Override
    public Object insertMessage(Message message, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new MessageWriteTask(this, message, 0), continuation);
    }

    @Override
    public Object deleteMessage(Message message, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new MessageWriteTask(this, message, 1), continuation);
    }

    @Override
    public Object updateMessage(final Message message, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, () -> {
            // The transaction begins, is marked successful, and ends in finally, so an update that
            // throws rolls back instead of committing part of the change.
            __db.beginTransaction();
            try {
                __updateAdapterOfMessage.handle(message);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object replaceMessage(final Message message, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, () -> {
            __db.beginTransaction();
            try {
                // With OR REPLACE, a message whose id already exists overwrites that row, and an
                // id of 0 inserts a new one.
                __insertionAdapterOfMessage_1.insert(message);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object deleteById(long id, Continuation continuation) {
        // Takes the raw id instead of a Message entity.
        return CoroutinesRoom.execute(this.__db, true, new DeleteByIdTask(this, id), continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new StatementRunnerCallable(this, 2), continuation);
    }

    @Override
    public Flow observeMessages() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY title ASC", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"messages"}, new QueryListTask(this, query, 1));
    }

    @Override
    public ArrayList<Message> getAllMessages() {
        // Room throws here if this blocking call is made from a context tied to a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages", 0);
        // The task is called directly, so the query runs on the caller's thread with no Flow or
        // coroutine involved, and the result is cast to ArrayList.
        return (ArrayList<Message>) new QueryListTask(this, query, 1).call();
    }
}
