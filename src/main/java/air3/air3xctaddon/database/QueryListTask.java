/*
 * Runs a Room query and copies each cursor row into a list: EventEntity objects for kind 0,
 * Message objects otherwise. The DAO is held as a plain Object and cast in call according to kind,
 * so the kind and DAO type must agree. call never releases the query; finalize does so when the
 * task is collected, so one task can be called repeatedly.
 */
package air3.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryListTask implements Callable {
   // 0 reads events from an EventDao, any other value reads messages from a MessageDao
   public final int kind;
   /**
    * Must be an EventDao_Impl when kind is 0 and a MessageDao_Impl otherwise, or call throws
    * ClassCastException.
    */
   public final Object dao;
   public final RoomSQLiteQuery query;

   public QueryListTask(Object dao, RoomSQLiteQuery query, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.query = query;
   }

   @Override
   public final void finalize() {
      // Both kinds perform the same release, so the switch does not change the outcome.
      switch(this.kind) {
      case 0:
         this.query.release();
         return;
      default:
         this.query.release();
         return;
      }
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         // The cast selects the event DAO's database. The false and null arguments request no
         // cursor copy and no cancellation signal.
         Cursor cursor = DBUtil.query(((EventDao_Impl)this.dao).__db, this.query, false, null);
         ArrayList list;
         try {
            // getColumnIndexOrThrow throws if the result lacks any of these columns, before any
            // row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
               // Event ids are read as int, while message ids below use getLong.
               int id = cursor.getInt(idIndex);
               String type;
               if (cursor.isNull(typeIndex)) {
                  type = null;
               } else {
                  type = cursor.getString(typeIndex);
               }

               String name;
               if (cursor.isNull(nameIndex)) {
                  name = null;
               } else {
                  name = cursor.getString(nameIndex);
               }

               String displayName;
               if (cursor.isNull(displayNameIndex)) {
                  displayName = null;
               } else {
                  displayName = cursor.getString(displayNameIndex);
               }

               String category;
               if (cursor.isNull(categoryIndex)) {
                  category = null;
               } else {
                  category = cursor.getString(categoryIndex);
               }

               // Text columns holding SQL NULL become Java null in the entity.
               list.add(new EventEntity(id, type, name, displayName, category));
            }
         } finally {
            // close runs in finally, so a failed read still frees the cursor.
            cursor.close();
         }

         return list;
      }
      default: {
         Cursor cursor = DBUtil.query(((MessageDao_Impl)this.dao).__db, this.query, false, null);
         ArrayList list;
         try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
               // Message ids are read as long, matching Message's long id.
               long id = cursor.getLong(idIndex);
               String title;
               if (cursor.isNull(titleIndex)) {
                  title = null;
               } else {
                  title = cursor.getString(titleIndex);
               }

               String content;
               if (cursor.isNull(contentIndex)) {
                  content = null;
               } else {
                  content = cursor.getString(contentIndex);
               }

               list.add(new Message(id, title, content));
            }
         } finally {
            cursor.close();
         }

         return list;
      }
      }
   }
}
