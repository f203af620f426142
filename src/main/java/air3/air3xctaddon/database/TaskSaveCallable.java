/*
 * Writes one Task through the DAO's Room adapters, each inside its own transaction, and returns
 * Unit.INSTANCE. The kind value chooses the write: 0 inserts, 1 updates, and any other value
 * deletes. Each branch marks the transaction successful only after the adapter call returns, and
 * ends the transaction in a finally block, so a write that throws is rolled back.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TaskSaveCallable implements Callable {
    /**
     * Write mode: 0 inserts, 1 updates, any other value deletes the task.
     */
    public final int kind;

    public final TaskDao_Impl dao;

    public final Task task;

    public TaskSaveCallable(TaskDao_Impl dao, Task task, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.task = task;
    }

    @Override
    public final Object call() {
        Unit unit = Unit.INSTANCE;

        int mode = this.kind;
        if (mode != 0) {
            if (mode != 1) {
                RoomDatabase database = this.dao.__db;
                // If handle throws, setTransactionSuccessful is skipped and endTransaction in the
                // finally block rolls the delete back.
                database.beginTransaction();
                try {
                    this.dao.__deleteAdapterOfTask.handle(this.task);
                    database.setTransactionSuccessful();
                    return unit;
                } finally {
                    database.endTransaction();
                }
            }

            RoomDatabase database = this.dao.__db;
            database.beginTransaction();
            try {
                // Reached only for kind 1.
                this.dao.__updateAdapterOfTask.handle(this.task);
                database.setTransactionSuccessful();
                return unit;
            } finally {
                database.endTransaction();
            }
        }

        RoomDatabase database = this.dao.__db;
        database.beginTransaction();
        try {
            this.dao.__insertionAdapterOfTask.insert(this.task);
            database.setTransactionSuccessful();
            return unit;
        } finally {
            database.endTransaction();
        }
    }
}
