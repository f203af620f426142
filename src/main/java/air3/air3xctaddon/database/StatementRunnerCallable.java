/*
 * Runs one parameterless shared statement of an EventConfigDao, EventDao_Impl or MessageDao_Impl
 * inside a transaction and returns Unit. Each branch acquires the DAO's statement, executes it,
 * commits, and releases it, in the same order.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class StatementRunnerCallable implements Callable {
    // Selects the DAO type held in dao: 0 = EventConfigDao, 1 = EventDao, else MessageDao
    public final int daoKind;
    /**
     * Must be an instance of the type daoKind selects; a mismatch fails with ClassCastException at
     * the cast in call.
     */
    public final Object dao;

    public StatementRunnerCallable(Object dao, int daoKind) {
        this.daoKind = daoKind;
        this.dao = dao;
    }

    @Override
    public Object call() {
        Unit unit = Unit.INSTANCE;
        switch (this.daoKind) {
            case 0:
                EventConfigDao eventConfigDao = (EventConfigDao) this.dao;
                SharedSQLiteStatement sharedStatement = eventConfigDao.statement;
                RoomDatabase roomDatabase = eventConfigDao.__db;
                // Nothing is bound, so the statement runs as prepared; acquire may hand back a
                // statement shared with other callers of the same DAO, and the outer finally gives
                // it back even when the update throws.
                SupportSQLiteStatement statement = sharedStatement.acquire();
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Marking success before endTransaction makes it commit; if
                        // executeUpdateDelete throws, this is skipped and endTransaction rolls
                        // back.
                        roomDatabase.setTransactionSuccessful();
                        // Returning from inside the try still runs endTransaction and then
                        // release, in that order.
                        return unit;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedStatement.release(statement);
                }
            // Same acquire, transaction, release sequence as case 0, on the event DAO's statement.
            case 1:
                EventDao_Impl eventDao = (EventDao_Impl) this.dao;
                SharedSQLiteStatement sharedStatement2 = eventDao.statement;
                RoomDatabase roomDatabase2 = eventDao.__db;
                SupportSQLiteStatement statement2 = sharedStatement2.acquire();
                try {
                    roomDatabase2.beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        roomDatabase2.setTransactionSuccessful();
                        return unit;
                    } finally {
                        roomDatabase2.endTransaction();
                    }
                } finally {
                    sharedStatement2.release(statement2);
                }
            // Any value other than 0 and 1, such as 2 or -1, lands here and is treated as a
            // message DAO.
            default:
                MessageDao_Impl messageDao = (MessageDao_Impl) this.dao;
                SharedSQLiteStatement sharedStatement3 = messageDao.statement;
                RoomDatabase roomDatabase3 = messageDao.__db;
                SupportSQLiteStatement statement3 = sharedStatement3.acquire();
                try {
                    roomDatabase3.beginTransaction();
                    try {
                        statement3.executeUpdateDelete();
                        roomDatabase3.setTransactionSuccessful();
                        return unit;
                    } finally {
                        roomDatabase3.endTransaction();
                    }
                } finally {
                    sharedStatement3.release(statement3);
                }
        }
    }
}
