/*
 * The INSERT text depends on kind, and EntityBinder supplies the values in column order with the
 * id first. The entity passed must therefore belong to the table that kind names.
 */
package air3.air3xctaddon.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert statement per kind: 0 event_configs, 1 events, 2 messages, 3 tasks (replacing a row with
 * the same id), 4 telegram_configured_chats, 5 messages replacing a row with the same id. An id of
 * 0 lets SQLite assign the next one.
 */
public final class InsertionAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public InsertionAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (this.kind) {
            case 0:
                // nullif(?, 0) turns a bound id of 0 into NULL, while any other id, say 7, is
                // inserted as 7. OR ABORT then makes a duplicate id fail with a constraint error
                // and no row change.
                return "INSERT OR ABORT INTO `event_configs` (`id`,`event`,`taskType`,`taskData`,`volumeType`,`volumePercentage`,`playCount`,`position`,`telegramChatId`,`telegramGroupName`,`launchInBackground`,`safeLandingEnabled`,`safeLandingDoNotSendTimeout`,`safeLandingSoundFile`,`safeLandingVolumeType`,`safeLandingVolumePercentage`,`safeLandingPlayCount`,`safeLandingReminderTimeout`,`configGroup`,`smsPhoneNumbers`,`smsAlwaysSend`,`isEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `events` (`id`,`type`,`name`,`displayName`,`category`) VALUES (nullif(?, 0),?,?,?,?)";
            case 2:
                return "INSERT OR ABORT INTO `messages` (`id`,`title`,`content`) VALUES (nullif(?, 0),?,?)";
            case 3:
                // OR REPLACE deletes any existing row with the same id before inserting, so saving
                // a task with a known id overwrites that row.
                return "INSERT OR REPLACE INTO `tasks` (`id`,`taskType`,`taskData`,`taskName`,`launchInBackground`,`safeLandingEnabled`,`safeLandingDoNotSendTimeout`,`safeLandingSoundFile`,`safeLandingVolumeType`,`safeLandingVolumePercentage`,`safeLandingPlayCount`,`safeLandingReminderTimeout`,`smsPhoneNumbers`,`smsAlwaysSend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR ABORT INTO `telegram_configured_chats` (`id`,`chatId`,`chatTitle`,`isGroup`,`dateConfigured`) VALUES (nullif(?, 0),?,?,?,?)";
            // Kind 5 and any other unlisted value get the replacing messages insert.
            default:
                return "INSERT OR REPLACE INTO `messages` (`id`,`title`,`content`) VALUES (nullif(?, 0),?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // The next-free index that EntityBinder returns is not needed here, since inserts have no
        // WHERE clause.
        EntityBinder.bind(statement, entity);
    }
}
