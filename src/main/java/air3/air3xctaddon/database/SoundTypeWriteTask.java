/*
 * Inserts or deletes one EventEntity through the DAO's Room adapters, each in its own transaction.
 * It returns the new row id for an insert and Unit for a delete.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SoundTypeWriteTask implements Callable {
   // 0 inserts, any other value deletes the entity
   public final int kind;
   public final EventDao_Impl dao;
   public final EventEntity entity;

   public SoundTypeWriteTask(EventDao_Impl dao, EventEntity entity, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.entity = entity;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         EventDao_Impl dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         long rowId;
         try {
            // The primitive row id is autoboxed to Long when call returns it. endTransaction
            // commits only because setTransactionSuccessful ran first.
            rowId = dao.__insertionAdapterOfEventEntity.insertAndReturnId(this.entity);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return rowId;
      }
      default: {
         EventDao_Impl dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         try {
            // Deletion matches the row by the entity's primary key; a missing row is not an error.
            dao.__deletionAdapterOfEventEntity.handle(this.entity);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return Unit.INSTANCE;
      }
      }
   }
}
