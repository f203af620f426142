/*
 * Runs a Room query against the DAO's database and turns each cursor row into a Task, returning
 * the rows as an ArrayList. The kind value picks one of two paths that map rows in the same way.
 * Kind 0 releases the query when call finishes, so it runs once. Any other kind leaves the query
 * unreleased after call, and for kind 1 finalize releases it when the object is collected. Both
 * paths close the cursor in a finally block, so it is closed even if reading a column throws.
 */
package air3.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class TaskQueryCallable implements Callable {
    /**
     * Selects the path in call: 0 releases the query after reading, any other value skips that
     * release, and only 1 also releases in finalize.
     */
    public final int kind;

    /**
     * Supplies the database (__db) that the query runs on.
     */
    public final TaskDao_Impl dao;

    /**
     * Query shared by both paths; after kind 0 releases it in call, this object should not be
     * called again.
     */
    public final RoomSQLiteQuery query;

    public TaskQueryCallable(TaskDao_Impl dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                AppDatabase_Impl database = this.dao.__db;
                RoomSQLiteQuery query = this.query;
                // The false argument asks Room not to copy the cursor, and null means the query
                // cannot be cancelled through a signal.
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList arrayList;
                try {
                    // Column positions are looked up by name once, before the loop; a missing
                    // column throws here, and the finally block still closes the cursor and
                    // releases the query.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
                    int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
                    int taskNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
                    int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
                    int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
                    int doNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
                    int soundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
                    int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
                    int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
                    int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
                    int reminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
                    int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
                    int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");

                    // Sized from the row count; an empty result gives an empty list, never null.
                    arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        // Text columns are checked with isNull so an SQL NULL becomes a Java null
                        // instead of being read as a string.
                        String taskType = cursor.isNull(taskTypeIndex) ? null : cursor.getString(taskTypeIndex);
                        String taskData = cursor.isNull(taskDataIndex) ? null : cursor.getString(taskDataIndex);
                        String taskName = cursor.isNull(taskNameIndex) ? null : cursor.getString(taskNameIndex);
                        boolean smsAlwaysSend = false;
                        // Booleans are stored as integers: 0 reads as false and any other value,
                        // for example 1 or 5, reads as true.
                        boolean launchInBackground = cursor.getInt(launchInBackgroundIndex) != 0;
                        boolean safeLandingEnabled = cursor.getInt(safeLandingEnabledIndex) != 0;
                        int doNotSendTimeout = cursor.getInt(doNotSendTimeoutIndex);
                        String soundFile = cursor.isNull(soundFileIndex) ? null : cursor.getString(soundFileIndex);
                        String volumeType = cursor.isNull(volumeTypeIndex) ? null : cursor.getString(volumeTypeIndex);
                        int volumePercentage = cursor.getInt(volumePercentageIndex);
                        int playCount = cursor.getInt(playCountIndex);
                        int reminderTimeout = cursor.getInt(reminderTimeoutIndex);
                        String smsPhoneNumbers = cursor.isNull(smsPhoneNumbersIndex) ? null : cursor.getString(smsPhoneNumbersIndex);
                        // smsAlwaysSend starts false and becomes true only when its stored integer
                        // is non-zero, the same rule as the other flags.
                        if (cursor.getInt(smsAlwaysSendIndex) != 0) {
                            smsAlwaysSend = true;
                        }
                        // Arguments follow the Task constructor's parameter order, which differs
                        // from the column names only in the safeLanding prefixes, so reordering
                        // either side silently swaps fields of matching types.
                        arrayList.add(new Task(id, taskType, taskData, taskName, launchInBackground, safeLandingEnabled, doNotSendTimeout, soundFile, volumeType, volumePercentage, playCount, reminderTimeout, smsPhoneNumbers, smsAlwaysSend));
                    }
                } finally {
                    // Close comes before release so the cursor is finished before the query goes
                    // back to Room, which may reuse it.
                    cursor.close();
                    query.release();
                }
                return arrayList;
            }
            // Same reading and mapping as kind 0, but the query stays usable after this call
            // returns.
            default: {
                // the query is released in finalize() for this kind
                Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
                ArrayList arrayList;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
                    int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
                    int taskNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
                    int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
                    int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
                    int doNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
                    int soundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
                    int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
                    int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
                    int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
                    int reminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
                    int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
                    int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");

                    arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String taskType = cursor.isNull(taskTypeIndex) ? null : cursor.getString(taskTypeIndex);
                        String taskData = cursor.isNull(taskDataIndex) ? null : cursor.getString(taskDataIndex);
                        String taskName = cursor.isNull(taskNameIndex) ? null : cursor.getString(taskNameIndex);
                        boolean smsAlwaysSend = false;
                        boolean launchInBackground = cursor.getInt(launchInBackgroundIndex) != 0;
                        boolean safeLandingEnabled = cursor.getInt(safeLandingEnabledIndex) != 0;
                        int doNotSendTimeout = cursor.getInt(doNotSendTimeoutIndex);
                        String soundFile = cursor.isNull(soundFileIndex) ? null : cursor.getString(soundFileIndex);
                        String volumeType = cursor.isNull(volumeTypeIndex) ? null : cursor.getString(volumeTypeIndex);
                        int volumePercentage = cursor.getInt(volumePercentageIndex);
                        int playCount = cursor.getInt(playCountIndex);
                        int reminderTimeout = cursor.getInt(reminderTimeoutIndex);
                        String smsPhoneNumbers = cursor.isNull(smsPhoneNumbersIndex) ? null : cursor.getString(smsPhoneNumbersIndex);
                        if (cursor.getInt(smsAlwaysSendIndex) != 0) {
                            smsAlwaysSend = true;
                        }
                        arrayList.add(new Task(id, taskType, taskData, taskName, launchInBackground, safeLandingEnabled, doNotSendTimeout, soundFile, volumeType, volumePercentage, playCount, reminderTimeout, smsPhoneNumbers, smsAlwaysSend));
                    }
                } finally {
                    // Only the cursor is closed here; the query is left for finalize or a later
                    // call.
                    cursor.close();
                }
                return arrayList;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // A kind 1 callable gives back its query here, on garbage collection, instead of in call.
        if (this.kind == 1) {
            this.query.release();
        } else {
            super.finalize();
        }
    }
}
