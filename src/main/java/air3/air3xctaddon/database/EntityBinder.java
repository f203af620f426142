/*
 * Maps the five entity classes onto SQLite statement parameters, for InsertionAdapter's inserts
 * and for DeleteAdapter before it binds an update's id. bind tests the types in a fixed order and
 * falls back to TelegramConfiguredChat, and id follows the same order to read the primary key.
 */
package air3.air3xctaddon.database;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds each entity's columns in table order, starting at index 1; returns the next free index so
 * an update can bind its WHERE id after them.
 */
final class EntityBinder {
    private EntityBinder() {
    }

    /**
     * Null strings become SQL NULL because bindString does not accept null.
     */
    static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * The parameter indexes match the column order of the insert and update statements, so adding
     * or moving a column means changing both those SQL strings and these indexes.
     */
    static int bind(SupportSQLiteStatement statement, Object entity) {
        if (entity instanceof EventConfig) {
            EventConfig e = (EventConfig) entity;
            statement.bindLong(1, e.getId());
            bindText(statement, 2, e.getEvent());
            bindText(statement, 3, e.getTaskType());
            bindText(statement, 4, e.getTaskData());
            // The value is stored by its enum constant name, not its ordinal, and null binds NULL.
            bindText(statement, 5, e.getVolumeType() == null ? null : e.getVolumeType().name());
            statement.bindLong(6, e.getVolumePercentage());
            statement.bindLong(7, e.getPlayCount());
            statement.bindLong(8, e.getPosition());
            bindText(statement, 9, e.getTelegramChatId());
            bindText(statement, 10, e.getTelegramGroupName());
            // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false.
            statement.bindLong(11, e.getLaunchInBackground() ? 1 : 0);
            statement.bindLong(12, e.getSafeLandingEnabled() ? 1 : 0);
            statement.bindLong(13, e.getSafeLandingDoNotSendTimeout());
            bindText(statement, 14, e.getSafeLandingSoundFile());
            bindText(statement, 15, e.getSafeLandingVolumeType());
            statement.bindLong(16, e.getSafeLandingVolumePercentage());
            statement.bindLong(17, e.getSafeLandingPlayCount());
            statement.bindLong(18, e.getSafeLandingReminderTimeout());
            bindText(statement, 19, e.getConfigGroup());
            bindText(statement, 20, e.getSmsPhoneNumbers());
            statement.bindLong(21, e.getSmsAlwaysSend() ? 1 : 0);
            statement.bindLong(22, e.isEnabled() ? 1 : 0);
            // Twenty-two columns fill indexes 1 to 22, so 23 is where an update binds the WHERE
            // id.
            return 23;
        }
        if (entity instanceof EventEntity) {
            EventEntity e = (EventEntity) entity;
            statement.bindLong(1, e.getId());
            bindText(statement, 2, e.getType());
            bindText(statement, 3, e.getName());
            bindText(statement, 4, e.getDisplayName());
            bindText(statement, 5, e.getCategory());
            return 6;
        }
        if (entity instanceof Task) {
            Task t = (Task) entity;
            statement.bindLong(1, t.getId());
            bindText(statement, 2, t.getTaskType());
            bindText(statement, 3, t.getTaskData());
            bindText(statement, 4, t.getTaskName());
            statement.bindLong(5, t.getLaunchInBackground() ? 1 : 0);
            statement.bindLong(6, t.getSafeLandingEnabled() ? 1 : 0);
            statement.bindLong(7, t.getSafeLandingDoNotSendTimeout());
            bindText(statement, 8, t.getSafeLandingSoundFile());
            bindText(statement, 9, t.getSafeLandingVolumeType());
            statement.bindLong(10, t.getSafeLandingVolumePercentage());
            statement.bindLong(11, t.getSafeLandingPlayCount());
            statement.bindLong(12, t.getSafeLandingReminderTimeout());
            bindText(statement, 13, t.getSmsPhoneNumbers());
            statement.bindLong(14, t.getSmsAlwaysSend() ? 1 : 0);
            return 15;
        }
        if (entity instanceof Message) {
            Message m = (Message) entity;
            statement.bindLong(1, m.getId());
            bindText(statement, 2, m.getTitle());
            bindText(statement, 3, m.getContent());
            return 4;
        }
        // Any other type reaches this cast, so passing an object that is not one of the five
        // entities throws ClassCastException.
        TelegramConfiguredChat c = (TelegramConfiguredChat) entity;
        statement.bindLong(1, c.getId());
        bindText(statement, 2, c.getChatId());
        bindText(statement, 3, c.getChatTitle());
        statement.bindLong(4, c.isGroup() ? 1 : 0);
        statement.bindLong(5, c.getDateConfigured());
        return 6;
    }

    /**
     * Reads the primary key using the same type order as bind. DeleteAdapter binds this value as
     * the WHERE id, and a type outside the five throws at the final cast.
     */
    static long id(Object entity) {
        if (entity instanceof EventConfig) {
            return ((EventConfig) entity).getId();
        }
        if (entity instanceof EventEntity) {
            return ((EventEntity) entity).getId();
        }
        if (entity instanceof Task) {
            return ((Task) entity).getId();
        }
        if (entity instanceof Message) {
            return ((Message) entity).getId();
        }
        return ((TelegramConfiguredChat) entity).getId();
    }
}
