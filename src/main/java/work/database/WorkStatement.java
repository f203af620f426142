/*
 * Gives Room's shared-statement support one of two fixed SQL statements, chosen by queryType. The
 * caller binds the work spec id to the single placeholder.
 */
package work.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkStatement extends SharedSQLiteStatement {
    public final int queryType;

    public WorkStatement(RoomDatabase roomDatabase, int queryType) {
        super(roomDatabase);
        this.queryType = queryType;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // 0 deletes the work spec's tags, and any other value adds one to its run attempt count.
        switch (this.queryType) {
            case 0:
                return "DELETE FROM worktag WHERE work_spec_id=?";
            default:
                return "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
        }
    }
}
