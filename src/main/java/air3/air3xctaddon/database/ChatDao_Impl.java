/*
 * Room data access for the telegram_configured_chats table. Both reads use the same SELECT sorted
 * by chatTitle. One read is a Flow that re-runs when Room reports the table changed, and the other
 * is a single suspend call. Insert and delete are suspend calls that run ChatWriteCallable, which
 * wraps each write in its own transaction.
 */
package air3.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ChatDao_Impl implements ChatDao {
    public final AppDatabase_Impl __db;
    public final InsertionAdapter __insertionAdapterOfTelegramConfiguredChat;
    public final DeleteAdapter __deleteAdapterOfTelegramConfiguredChat;

    public ChatDao_Impl(AppDatabase_Impl appDatabase_Impl) {
        this.__db = appDatabase_Impl;
        this.__insertionAdapterOfTelegramConfiguredChat = new InsertionAdapter(appDatabase_Impl, 4);
        this.__deleteAdapterOfTelegramConfiguredChat = new DeleteAdapter(appDatabase_Impl, 6);
        new DeleteAdapter(appDatabase_Impl, 7);
        new SqlStatements(appDatabase_Impl, 7);
        new SqlStatements(appDatabase_Impl, 8);
    }

    public final Flow observeChats() {
        // The query is not released here; ConfiguredChatsQuery variant 0 releases it in finalize,
        // because the Flow runs call() again on each table change.
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC", 0);
        final ConfiguredChatsQuery callable = new ConfiguredChatsQuery(this, roomSQLiteQueryAcquire, 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"telegram_configured_chats"}, callable);
    }

    public final Object getAll(Continuation continuation) {
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC", 0);
        final ConfiguredChatsQuery callable = new ConfiguredChatsQuery(this, roomSQLiteQueryAcquire, 1);
        // Variant 1 releases the query in call() after its single read, and the result is a list
        // sorted by chatTitle.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), callable, continuation);
    }

    public final Object insertChat(final TelegramConfiguredChat chat, Continuation continuation) {
        // true marks this as a write for CoroutinesRoom. The result is the new row id as a Long.
        return CoroutinesRoom.execute(this.__db, true, new ChatWriteCallable(this, chat, 0), continuation);
    }

    public final Object delete(final TelegramConfiguredChat chat, Continuation continuation) {
        // Completes with Unit once the delete adapter has handled the chat inside its transaction.
        return CoroutinesRoom.execute(this.__db, true, new ChatWriteCallable(this, chat, 1), continuation);
    }
}
