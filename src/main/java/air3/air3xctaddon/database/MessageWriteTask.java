/*
 * Inserts or deletes one Message through the DAO's Room adapters, each inside its own transaction.
 * The transaction commits only when the adapter call returns normally.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageWriteTask implements Callable {
   // 0 inserts and returns the new row id, any other value deletes the message
   public final int kind;
   public final MessageDao_Impl dao;
   public final Message message;

   public MessageWriteTask(MessageDao_Impl dao, Message message, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.message = message;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         MessageDao_Impl dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         Long rowId;
         try {
            // insertAndReturnId gives SQLite's row id for the new row, boxed into a Long so call
            // can return it as an Object.
            rowId = dao.__insertionAdapterOfMessage.insertAndReturnId(this.message);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return rowId;
      }
      default: {
         MessageDao_Impl dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         try {
            // Deletion matches by the message's primary key and returns Unit because the
            // affected-row count is discarded.
            dao.__deletionAdapterOfMessage.handle(this.message);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return Unit.INSTANCE;
      }
      }
   }
}
