/*
 * Runs one write of a single EventConfig through the DAO's Room adapters, each in its own
 * transaction, so it either commits fully or rolls back. The kind field picks insert, delete or
 * update. Every path returns Unit, so Kotlin callers get a no-value result.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EventWriteTask implements Callable {
   // 0 inserts, 1 deletes, any other value updates the config
   public final int kind;
   public final EventConfigDao dao;
   public final EventConfig config;

   public EventWriteTask(EventConfigDao dao, EventConfig config, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.config = config;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         EventConfigDao dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         try {
            dao.insertionAdapterOfEventConfig.insert(this.config);
            // Reached only if the adapter call returned normally; an exception skips it, and
            // endTransaction then rolls back.
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return Unit.INSTANCE;
      }
      case 1: {
         EventConfigDao dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         try {
            // The deletion adapter matches the row by the config's primary key.
            dao.__deletionAdapterOfEventConfig.handle(this.config);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return Unit.INSTANCE;
      }
      default: {
         EventConfigDao dao = this.dao;
         RoomDatabase database = dao.__db;
         database.beginTransaction();
         try {
            // Writes the columns of the row whose primary key equals the config's; no match
            // changes nothing.
            dao.__updateAdapterOfEventConfig.handle(this.config);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return Unit.INSTANCE;
      }
      }
   }
}
