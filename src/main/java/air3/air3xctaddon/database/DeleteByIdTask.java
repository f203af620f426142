/*
 * Runs the DAO's shared prepared statement for one row id inside a transaction. The statement is
 * acquired from the DAO first and handed back in a finally block after the transaction, so other
 * callers can reuse it.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteByIdTask implements Callable {
   public final MessageDao_Impl dao;
   public final long id;

   public DeleteByIdTask(MessageDao_Impl dao, long id) {
      this.dao = dao;
      this.id = id;
   }

   @Override
   public final Object call() {
      MessageDao_Impl dao = this.dao;
      SharedSQLiteStatement sharedStatement = dao.__preparedStmtOfUpdate;
      RoomDatabase database = dao.__db;
      SupportSQLiteStatement statement = sharedStatement.acquire();
      // The id fills the statement's first placeholder.
      statement.bindLong(1, this.id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
         } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls back, so a failing
            // statement leaves the database unchanged.
            database.endTransaction();
         }
      } finally {
         sharedStatement.release(statement);
      }

      return Unit.INSTANCE;
   }
}
