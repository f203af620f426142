/*
 * Turns one entity into a delete or an update by primary key, with the SQL chosen by kind. bind
 * takes column values from EntityBinder and then binds the id into the WHERE placeholder, so the
 * entity's class must match the table that kind selects.
 */
package air3.air3xctaddon.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Delete or update by primary key, per kind: 0 deletes and 1 updates event_configs, 2 deletes and
 * 8 updates events, 3 deletes and 9 updates messages, 4 updates and 5 deletes tasks, 6 deletes and
 * 7 updates telegram_configured_chats.
 */
public final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Set at construction; both createQuery and isUpdate read it.
     */
    public final int kind;

    public DeleteAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `event_configs` WHERE `id` = ?";
            case 1:
                // UPDATE OR ABORT fails the statement on a constraint clash instead of replacing
                // rows. Setting id to itself leaves the key unchanged.
                return "UPDATE OR ABORT `event_configs` SET `id` = ?,`event` = ?,`taskType` = ?,`taskData` = ?,`volumeType` = ?,`volumePercentage` = ?,`playCount` = ?,`position` = ?,`telegramChatId` = ?,`telegramGroupName` = ?,`launchInBackground` = ?,`safeLandingEnabled` = ?,`safeLandingDoNotSendTimeout` = ?,`safeLandingSoundFile` = ?,`safeLandingVolumeType` = ?,`safeLandingVolumePercentage` = ?,`safeLandingPlayCount` = ?,`safeLandingReminderTimeout` = ?,`configGroup` = ?,`smsPhoneNumbers` = ?,`smsAlwaysSend` = ?,`isEnabled` = ? WHERE `id` = ?";
            case 2:
                return "DELETE FROM `events` WHERE `id` = ?";
            case 3:
                return "DELETE FROM `messages` WHERE `id` = ?";
            case 4:
                return "UPDATE OR ABORT `tasks` SET `id` = ?,`taskType` = ?,`taskData` = ?,`taskName` = ?,`launchInBackground` = ?,`safeLandingEnabled` = ?,`safeLandingDoNotSendTimeout` = ?,`safeLandingSoundFile` = ?,`safeLandingVolumeType` = ?,`safeLandingVolumePercentage` = ?,`safeLandingPlayCount` = ?,`safeLandingReminderTimeout` = ?,`smsPhoneNumbers` = ?,`smsAlwaysSend` = ? WHERE `id` = ?";
            case 5:
                return "DELETE FROM `tasks` WHERE `id` = ?";
            case 6:
                return "DELETE FROM `telegram_configured_chats` WHERE `id` = ?";
            case 7:
                return "UPDATE OR ABORT `telegram_configured_chats` SET `id` = ?,`chatId` = ?,`chatTitle` = ?,`isGroup` = ?,`dateConfigured` = ? WHERE `id` = ?";
            case 8:
                return "UPDATE OR ABORT `events` SET `id` = ?,`type` = ?,`name` = ?,`displayName` = ?,`category` = ? WHERE `id` = ?";
            // Kind 9 and any other unlisted value fall through to the messages update, which
            // isUpdate also treats as an update.
            default:
                return "UPDATE OR ABORT `messages` SET `id` = ?,`title` = ?,`content` = ? WHERE `id` = ?";
        }
    }

    private boolean isUpdate() {
        // The update kinds are 1, 4 and every value from 7 up; kinds 0, 2, 3, 5 and 6 are deletes.
        return this.kind == 1 || this.kind == 4 || this.kind >= 7;
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        if (isUpdate()) {
            // EntityBinder returns the index after the last column, so the id lands on the WHERE
            // placeholder. For kind 7, a chat binds indexes 1 to 5, bind returns 6, and the id
            // goes to index 6.
            statement.bindLong(EntityBinder.bind(statement, entity), EntityBinder.id(entity));
        } else {
            // A delete has only the WHERE placeholder, so the id goes to index 1.
            statement.bindLong(1, EntityBinder.id(entity));
        }
    }
}
