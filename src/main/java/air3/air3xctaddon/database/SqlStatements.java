/*
 * Maps an integer kind to the fixed SQL text of a reusable Room write statement. It covers the
 * event, message, Telegram chat and flight session tables as well as workspec, WorkProgress and
 * SystemIdInfo. SharedSQLiteStatement calls createQuery when it compiles the statement, and
 * callers bind the ? placeholders by 1-based position.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SqlStatements extends SharedSQLiteStatement {
   // Selects which SQL statement this instance prepares
   public final int kind;

   public SqlStatements(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   /**
    * Kinds 0 through 27 each pick one statement; any other value, negative or above 27, falls to
    * the last_enqueue_time update.
    */
   @Override
   public final String createQuery() {
      switch(this.kind) {
      case 0:
         return "UPDATE event_configs SET position = ? WHERE id = ?";
      case 1:
         // Kinds 1, 3, 5, 6 and 14 have no placeholders and clear the whole table.
         return "DELETE FROM event_configs";
      case 2:
         return "DELETE FROM event_configs WHERE event = ?";
      case 3:
         return "DELETE FROM events";
      case 4:
         return "DELETE FROM messages WHERE id = ?";
      case 5:
         return "DELETE FROM messages";
      case 6:
         return "DELETE FROM tasks";
      case 7:
         return "DELETE FROM telegram_configured_chats WHERE id = ?";
      case 8:
         return "DELETE FROM telegram_configured_chats WHERE chatId = ?";
      case 9:
         // Binding order follows the placeholders: endTime at 1, durationMinutes at 2, id at 3.
         return "UPDATE flight_sessions SET endTime = ?, durationMinutes = ? WHERE id = ?";
      case 10:
         // The comparison is strict: a row whose createdAt equals the bound value is kept.
         return "DELETE FROM flight_sessions WHERE createdAt < ?";
      case 11:
         return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
      case 12:
         return "DELETE FROM SystemIdInfo where work_spec_id=?";
      case 13:
         return "DELETE from WorkProgress where work_spec_id=?";
      case 14:
         return "DELETE FROM WorkProgress";
      case 15:
         return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
      case 16:
         return "UPDATE workspec SET next_schedule_time_override=? WHERE id=?";
      case 17:
         return "UPDATE workspec SET next_schedule_time_override=9223372036854775807 WHERE (id=? AND next_schedule_time_override_generation=?)";
      case 18:
         return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
      case 19:
         return "UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)";
      case 20:
         // A row in state 2, 3 or 5 is removed only when no dependency row names it as
         // prerequisite of a work_spec_id outside those states.
         return "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))";
      case 21:
         return "UPDATE workspec SET generation=generation+1 WHERE id=?";
      case 22:
         return "UPDATE workspec SET stop_reason=? WHERE id=?";
      case 23:
         return "DELETE FROM workspec WHERE id=?";
      case 24:
         return "UPDATE workspec SET state=? WHERE id=?";
      case 25:
         // stop_reason is computed from the old state before state becomes 5: a row in state 1
         // gets 1, any other gets -256.
         return "UPDATE workspec SET stop_reason = CASE WHEN state=1 THEN 1 ELSE -256 END, state=5 WHERE id=?";
      case 26:
         return "UPDATE workspec SET period_count=period_count+1 WHERE id=?";
      case 27:
         return "UPDATE workspec SET output=? WHERE id=?";
      default:
         return "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
      }
   }
}
