/*
 * Runs a Room query and turns each cursor row into an EventConfig, reading 22 named columns. It
 * converts the volume type text into the VolumeType enum and integer flags into booleans. Both
 * kinds share the same mapping and differ only in who releases the query. Kind 0 leaves that to
 * finalize, so the task can be called many times. Other kinds release the query at the end of
 * their single call. The DAO only supplies the database handle through its __db field.
 */
package air3.air3xctaddon.database;

import air3.air3xctaddon.sound.VolumeType;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class EventConfigQueryTask implements Callable {
   // Selects which variant of the query this task runs
   public final int kind;
   public final EventConfigDao dao;
   /**
    * Depending on kind, either finalize or the end of call releases this query, and nothing here
    * releases it twice.
    */
   public final RoomSQLiteQuery query;

   /**
    * Stores the three values as given; nothing is checked or run until call.
    */
   public EventConfigQueryTask(EventConfigDao dao, RoomSQLiteQuery query, int kind) {
      this.kind = kind;
      this.dao = dao;
      this.query = query;
   }

   // Kind 0 keeps the query for repeated runs and releases it only when collected
   @Override
   public void finalize() throws Throwable {
      // Other kinds already released the query inside call, so finalize must not release it again
      // and only defers to Object's default.
      switch(this.kind) {
      case 0:
         this.query.release();
         return;
      default:
         super.finalize();
         return;
      }
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0: {
         // The false and null arguments ask Room for an uncopied cursor and no cancellation
         // signal. The query is not released afterwards, so it stays valid for the next call.
         Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
         ArrayList list;
         try {
            // Indices are resolved by name once per call, before the loop. getColumnIndexOrThrow
            // throws if the SELECT lacks any of these columns, so a narrower query fails before
            // any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int eventIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event");
            int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
            int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
            int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volumeType");
            int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volumePercentage");
            int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playCount");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int telegramChatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telegramChatId");
            int telegramGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telegramGroupName");
            int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
            int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
            int safeLandingDoNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
            int safeLandingSoundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
            int safeLandingVolumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
            int safeLandingVolumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
            int safeLandingPlayCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
            int safeLandingReminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
            int configGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "configGroup");
            // smsPhoneNumbers arrives as one text value and is not split here.
            int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
            int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");
            int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
            // Sizing the list from the row count avoids regrowth; an empty result set gives an
            // empty list, never null.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
               // Ids are read as int, matching the int id EventConfig is built with.
               int id = cursor.getInt(idIndex);
               // Every text column is tested with isNull first, so SQL NULL maps to a Java null
               // field.
               String event;
               if (cursor.isNull(eventIndex)) {
                  event = null;
               } else {
                  event = cursor.getString(eventIndex);
               }

               String taskType;
               if (cursor.isNull(taskTypeIndex)) {
                  taskType = null;
               } else {
                  taskType = cursor.getString(taskTypeIndex);
               }

               String taskData;
               if (cursor.isNull(taskDataIndex)) {
                  taskData = null;
               } else {
                  taskData = cursor.getString(taskDataIndex);
               }

               String volumeTypeName;
               if (cursor.isNull(volumeTypeIndex)) {
                  volumeTypeName = null;
               } else {
                  volumeTypeName = cursor.getString(volumeTypeIndex);
               }

               VolumeType volumeType;
               if (volumeTypeName != null) {
                  // Enum.valueOf needs the exact, case-sensitive constant name. Stored text that
                  // matches no VolumeType constant throws IllegalArgumentException and aborts the
                  // whole read, not just this row.
                  volumeType = VolumeType.valueOf(volumeTypeName);
               } else {
                  // A NULL column leaves volumeType null instead of picking a default constant.
                  volumeType = null;
               }

               // The numeric columns are read without an isNull check, unlike the text columns.
               int volumePercentage = cursor.getInt(volumePercentageIndex);
               int playCount = cursor.getInt(playCountIndex);
               int position = cursor.getInt(positionIndex);
               String telegramChatId;
               if (cursor.isNull(telegramChatIdIndex)) {
                  telegramChatId = null;
               } else {
                  telegramChatId = cursor.getString(telegramChatIdIndex);
               }

               String telegramGroupName;
               if (cursor.isNull(telegramGroupNameIndex)) {
                  telegramGroupName = null;
               } else {
                  telegramGroupName = cursor.getString(telegramGroupNameIndex);
               }

               boolean launchInBackground;
               // Flags are stored as integers: 0 reads as false, and any other value, for example
               // 1 or 5, reads as true.
               if (cursor.getInt(launchInBackgroundIndex) != 0) {
                  launchInBackground = true;
               } else {
                  launchInBackground = false;
               }

               boolean safeLandingEnabled;
               if (cursor.getInt(safeLandingEnabledIndex) != 0) {
                  safeLandingEnabled = true;
               } else {
                  safeLandingEnabled = false;
               }

               // The safe-landing timeouts, volume percentage and play count stay plain ints with
               // no range check, so any stored value passes through.
               int safeLandingDoNotSendTimeout = cursor.getInt(safeLandingDoNotSendTimeoutIndex);
               String safeLandingSoundFile;
               if (cursor.isNull(safeLandingSoundFileIndex)) {
                  safeLandingSoundFile = null;
               } else {
                  safeLandingSoundFile = cursor.getString(safeLandingSoundFileIndex);
               }

               String safeLandingVolumeType;
               if (cursor.isNull(safeLandingVolumeTypeIndex)) {
                  safeLandingVolumeType = null;
               } else {
                  // The safe-landing volume type stays raw text; only the main volumeType column
                  // is converted to the enum, so an unknown name here does not throw.
                  safeLandingVolumeType = cursor.getString(safeLandingVolumeTypeIndex);
               }

               int safeLandingVolumePercentage = cursor.getInt(safeLandingVolumePercentageIndex);
               int safeLandingPlayCount = cursor.getInt(safeLandingPlayCountIndex);
               int safeLandingReminderTimeout = cursor.getInt(safeLandingReminderTimeoutIndex);
               String configGroup;
               if (cursor.isNull(configGroupIndex)) {
                  configGroup = null;
               } else {
                  configGroup = cursor.getString(configGroupIndex);
               }

               String smsPhoneNumbers;
               if (cursor.isNull(smsPhoneNumbersIndex)) {
                  smsPhoneNumbers = null;
               } else {
                  smsPhoneNumbers = cursor.getString(smsPhoneNumbersIndex);
               }

               boolean smsAlwaysSend;
               if (cursor.getInt(smsAlwaysSendIndex) != 0) {
                  smsAlwaysSend = true;
               } else {
                  smsAlwaysSend = false;
               }

               boolean isEnabled;
               if (cursor.getInt(isEnabledIndex) != 0) {
                  isEnabled = true;
               } else {
                  isEnabled = false;
               }

               // Arguments follow the EventConfig constructor order. Adding a column means a new
               // index lookup, a read and a constructor argument in both branches of call.
               list.add(
                  new EventConfig(
                     id, event, taskType, taskData, volumeType, volumePercentage, playCount, position, telegramChatId, telegramGroupName, launchInBackground, safeLandingEnabled, safeLandingDoNotSendTimeout, safeLandingSoundFile, safeLandingVolumeType, safeLandingVolumePercentage, safeLandingPlayCount, safeLandingReminderTimeout, configGroup, smsPhoneNumbers, smsAlwaysSend, isEnabled
                  )
               );
            }
         } finally {
            // Closing in finally frees the cursor even when a missing column or an unknown volume
            // type name throws part way through.
            cursor.close();
         }

         // The task still holds the query, so calling again reruns it and builds a fresh list.
         return list;
      }
      default: {
         // This branch owns the query for a single run. The finally below releases it, after which
         // the task must not be called again.
         AppDatabase_Impl database = this.dao.__db;
         RoomSQLiteQuery query = this.query;
         // Same cursor options as kind 0: no copy and no cancellation signal.
         Cursor cursor = DBUtil.query(database, query, false, null);
         ArrayList list;
         try {
            // The column lookup matches kind 0, and both branches must stay in step when the
            // entity changes.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int eventIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event");
            int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
            int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
            int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volumeType");
            int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volumePercentage");
            int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playCount");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int telegramChatIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telegramChatId");
            int telegramGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telegramGroupName");
            int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
            int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
            int safeLandingDoNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
            int safeLandingSoundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
            int safeLandingVolumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
            int safeLandingVolumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
            int safeLandingPlayCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
            int safeLandingReminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
            int configGroupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "configGroup");
            int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
            int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");
            int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
            // One slot per row is reserved up front; zero rows give an empty list that is still
            // returned.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
               // Ids are read with getInt as in kind 0, and each text field below gets the same
               // isNull check before getString.
               int id = cursor.getInt(idIndex);
               String event;
               if (cursor.isNull(eventIndex)) {
                  event = null;
               } else {
                  event = cursor.getString(eventIndex);
               }

               String taskType;
               if (cursor.isNull(taskTypeIndex)) {
                  taskType = null;
               } else {
                  taskType = cursor.getString(taskTypeIndex);
               }

               String taskData;
               if (cursor.isNull(taskDataIndex)) {
                  taskData = null;
               } else {
                  taskData = cursor.getString(taskDataIndex);
               }

               String volumeTypeName;
               if (cursor.isNull(volumeTypeIndex)) {
                  volumeTypeName = null;
               } else {
                  volumeTypeName = cursor.getString(volumeTypeIndex);
               }

               VolumeType volumeType;
               if (volumeTypeName != null) {
                  // An unknown name throws here too; the cursor is still closed and the query
                  // still released by the finally.
                  volumeType = VolumeType.valueOf(volumeTypeName);
               } else {
                  volumeType = null;
               }

               // volumePercentage, playCount and position are passed through as stored, with no
               // clamping to a range.
               int volumePercentage = cursor.getInt(volumePercentageIndex);
               int playCount = cursor.getInt(playCountIndex);
               int position = cursor.getInt(positionIndex);
               String telegramChatId;
               if (cursor.isNull(telegramChatIdIndex)) {
                  telegramChatId = null;
               } else {
                  telegramChatId = cursor.getString(telegramChatIdIndex);
               }

               String telegramGroupName;
               if (cursor.isNull(telegramGroupNameIndex)) {
                  telegramGroupName = null;
               } else {
                  telegramGroupName = cursor.getString(telegramGroupNameIndex);
               }

               boolean launchInBackground;
               // Same flag rule: only 0 gives false, so a stored 2 still reads as true.
               if (cursor.getInt(launchInBackgroundIndex) != 0) {
                  launchInBackground = true;
               } else {
                  launchInBackground = false;
               }

               boolean safeLandingEnabled;
               if (cursor.getInt(safeLandingEnabledIndex) != 0) {
                  safeLandingEnabled = true;
               } else {
                  safeLandingEnabled = false;
               }

               int safeLandingDoNotSendTimeout = cursor.getInt(safeLandingDoNotSendTimeoutIndex);
               String safeLandingSoundFile;
               // The safe-landing sound file text is passed through as stored, null when the
               // column is NULL.
               if (cursor.isNull(safeLandingSoundFileIndex)) {
                  safeLandingSoundFile = null;
               } else {
                  safeLandingSoundFile = cursor.getString(safeLandingSoundFileIndex);
               }

               String safeLandingVolumeType;
               if (cursor.isNull(safeLandingVolumeTypeIndex)) {
                  safeLandingVolumeType = null;
               } else {
                  // Kept as text, as in kind 0, so no enum lookup can fail for this column.
                  safeLandingVolumeType = cursor.getString(safeLandingVolumeTypeIndex);
               }

               int safeLandingVolumePercentage = cursor.getInt(safeLandingVolumePercentageIndex);
               int safeLandingPlayCount = cursor.getInt(safeLandingPlayCountIndex);
               int safeLandingReminderTimeout = cursor.getInt(safeLandingReminderTimeoutIndex);
               String configGroup;
               if (cursor.isNull(configGroupIndex)) {
                  configGroup = null;
               } else {
                  configGroup = cursor.getString(configGroupIndex);
               }

               String smsPhoneNumbers;
               if (cursor.isNull(smsPhoneNumbersIndex)) {
                  smsPhoneNumbers = null;
               } else {
                  smsPhoneNumbers = cursor.getString(smsPhoneNumbersIndex);
               }

               boolean smsAlwaysSend;
               if (cursor.getInt(smsAlwaysSendIndex) != 0) {
                  smsAlwaysSend = true;
               } else {
                  smsAlwaysSend = false;
               }

               boolean isEnabled;
               if (cursor.getInt(isEnabledIndex) != 0) {
                  isEnabled = true;
               } else {
                  isEnabled = false;
               }

               // The list keeps the cursor's row order; nothing here sorts or filters rows.
               list.add(
                  new EventConfig(
                     id, event, taskType, taskData, volumeType, volumePercentage, playCount, position, telegramChatId, telegramGroupName, launchInBackground, safeLandingEnabled, safeLandingDoNotSendTimeout, safeLandingSoundFile, safeLandingVolumeType, safeLandingVolumePercentage, safeLandingPlayCount, safeLandingReminderTimeout, configGroup, smsPhoneNumbers, smsAlwaysSend, isEnabled
                  )
               );
            }
         } finally {
            // close comes before release, and both sit in the finally, so a read that throws still
            // gives the query back to Room.
            cursor.close();
            // Once released, Room may hand the same query object out for other statements, which
            // is why a task of this kind must run only once.
            query.release();
         }

         // By this point the cursor is closed and the query released; only the list remains.
         return list;
      }
      }
   }
}
