/*
 * Runs EventConfigDao's update statement with two integer arguments inside a transaction and
 * returns Unit. firstValue binds to parameter 1 and secondValue to parameter 2, so swapping the
 * constructor arguments changes which placeholder each fills.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class UpdateRowCallable implements Callable {
    public final EventConfigDao dao;
    public final int firstValue;
    public final int secondValue;

    public UpdateRowCallable(EventConfigDao dao, int firstValue, int secondValue) {
        this.dao = dao;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public Object call() {
        EventConfigDao dao = this.dao;
        int firstValue = this.firstValue;
        int secondValue = this.secondValue;
        SharedSQLiteStatement sharedStatement = dao.updateStatement;
        RoomDatabase roomDatabase = dao.__db;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // Binding replaces any values left on the shared statement by a previous call.
        statement.bindLong(1, (long) firstValue);
        statement.bindLong(2, (long) secondValue);
        try {
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                // Committed only if the update did not throw; the transaction is ended and the
                // statement released either way.
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedStatement.release(statement);
        }
    }
}
