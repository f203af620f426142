/*
 * Reads every row of a chat query into a list of TelegramConfiguredChat objects. ChatDao_Impl uses
 * it both as the body of a Flow and for a single read. Both variants map the cursor the same way
 * and differ only in when the RoomSQLiteQuery is released.
 */
package air3.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Variant 0 backs a Flow and releases the query when collected; other variants release it after one read.
public final class ConfiguredChatsQuery implements Callable {
    public final RoomSQLiteQuery query;
    public final ChatDao_Impl dao;
    public final int variant;

    public ConfiguredChatsQuery(ChatDao_Impl chatDao, RoomSQLiteQuery roomSQLiteQuery, int i) {
        this.variant = i;
        this.dao = chatDao;
        this.query = roomSQLiteQuery;
    }

    @Override
    public void finalize() throws Throwable {
        switch (this.variant) {
            case 0:
                this.query.release();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws if any of the five columns is missing from the
                    // result.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "chatId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "chatTitle");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(
                            cursor, "isGroup");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(
                            cursor, "dateConfigured");
                    // getCount sizes the list up front; an empty result gives an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // chatId and chatTitle become null when the column is SQL NULL. isGroup is
                        // stored as an integer, so 1 or any other nonzero value reads as true and
                        // 0 reads as false.
                        arrayList.add(new TelegramConfiguredChat(
                                cursor.getInt(columnIndexOrThrow),
                                cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2),
                                cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3),
                                cursor.getInt(columnIndexOrThrow4) != 0,
                                cursor.getLong(columnIndexOrThrow5)
                        ));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor in finally frees it even when a column lookup throws. The
                    // query itself stays acquired for the next Flow run.
                    cursor.close();
                }
            default:
                // In this branch the local named columnIndexOrThrow holds the Cursor, and the
                // numbered locals hold the column indexes.
                Cursor columnIndexOrThrow = DBUtil.query(
                        this.dao.__db,
                        this.query, false, null
                );
                try {
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(columnIndexOrThrow, "id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(columnIndexOrThrow, "chatId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(
                            columnIndexOrThrow, "chatTitle");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(
                            columnIndexOrThrow, "isGroup");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(
                            columnIndexOrThrow, "dateConfigured");
                    ArrayList arrayList = new ArrayList(columnIndexOrThrow.getCount());
                    while (
                            columnIndexOrThrow.moveToNext()) {
                        // Rows are mapped exactly as in variant 0: nullable text for chatId and
                        // chatTitle, and a nonzero test for isGroup.
                        arrayList.add(new TelegramConfiguredChat(
                                columnIndexOrThrow.getInt(columnIndexOrThrow2),
                                columnIndexOrThrow.isNull(columnIndexOrThrow3) ? null : columnIndexOrThrow.getString(columnIndexOrThrow3),
                                columnIndexOrThrow.isNull(columnIndexOrThrow4) ? null : columnIndexOrThrow.getString(columnIndexOrThrow4),
                                columnIndexOrThrow.getInt(columnIndexOrThrow5) != 0, columnIndexOrThrow.getLong(columnIndexOrThrow6)));
                    }
                    return arrayList;
                } finally {
                    columnIndexOrThrow.close();
                    // The query is released right after the cursor closes, even if mapping throws,
                    // because getAll creates a new callable for each read.
                    this.query.release();
                }
        }
    }
}
