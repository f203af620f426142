/*
 * Describes the five-table schema of AppDatabase to Room's open helper. It creates and drops the
 * tables, passes lifecycle events to the callbacks held by the AppDatabase_Impl, and checks on
 * open that the tables on disk match the expected layout. The version given to the base Delegate
 * and the hash row written at creation let the helper choose between creating, migrating or
 * validating. createAllTables and onValidateSchema must describe exactly the same columns, because
 * a table made by the first is checked by the second; changing one without the other makes every
 * later open fail validation.
 */
package air3.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppDatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Owning database; the lifecycle hooks below reach its callback lists, connection field and
     * invalidation tracker through it.
     */
    public final AppDatabase_Impl database;

    public AppDatabaseSchemaDelegate(AppDatabase_Impl database) {
        // 20 is the schema version handed to Room; a file stored under a different version is
        // migrated, or rebuilt through dropAllTables and createAllTables, before it is opened.
        super(20);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless. Only taskType, taskData, telegramChatId
        // and telegramGroupName may hold NULL here; the matching Column entries in
        // onValidateSchema use notNull false for exactly these four.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `taskType` TEXT, `taskData` TEXT, `volumeType` TEXT NOT NULL, `volumePercentage` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `position` INTEGER NOT NULL, `telegramChatId` TEXT, `telegramGroupName` TEXT, `launchInBackground` INTEGER NOT NULL, `safeLandingEnabled` INTEGER NOT NULL, `safeLandingDoNotSendTimeout` INTEGER NOT NULL, `safeLandingSoundFile` TEXT NOT NULL, `safeLandingVolumeType` TEXT NOT NULL, `safeLandingVolumePercentage` INTEGER NOT NULL, `safeLandingPlayCount` INTEGER NOT NULL, `safeLandingReminderTimeout` INTEGER NOT NULL, `configGroup` TEXT NOT NULL, `smsPhoneNumbers` TEXT NOT NULL, `smsAlwaysSend` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL)");
        // category is the one nullable column of events.
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `category` TEXT)");
        // Unlike event_configs, taskType and taskData are NOT NULL here, and the table has no
        // event, volume, position, telegram, configGroup or isEnabled columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskType` TEXT NOT NULL, `taskData` TEXT NOT NULL, `taskName` TEXT NOT NULL, `launchInBackground` INTEGER NOT NULL, `safeLandingEnabled` INTEGER NOT NULL, `safeLandingDoNotSendTimeout` INTEGER NOT NULL, `safeLandingSoundFile` TEXT NOT NULL, `safeLandingVolumeType` TEXT NOT NULL, `safeLandingVolumePercentage` INTEGER NOT NULL, `safeLandingPlayCount` INTEGER NOT NULL, `safeLandingReminderTimeout` INTEGER NOT NULL, `smsPhoneNumbers` TEXT NOT NULL, `smsAlwaysSend` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `telegram_configured_chats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `chatTitle` TEXT NOT NULL, `isGroup` INTEGER NOT NULL, `dateConfigured` INTEGER NOT NULL)");
        // Room's bookkeeping table; the open helper reads it to compare the stored identity hash
        // with the one this schema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so a repeated create overwrites
        // the hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '929bdf0c2e8ef20e387e148d88383066')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops each table that createAllTables makes except room_master_table, whose hash row
        // stays until createAllTables replaces it.
        db.execSQL("DROP TABLE IF EXISTS `event_configs`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `tasks`");
        db.execSQL("DROP TABLE IF EXISTS `messages`");
        db.execSQL("DROP TABLE IF EXISTS `telegram_configured_chats`");
        // Callbacks are told only after every drop has run, so they see the emptied schema; a null
        // list skips notification.
        List list = AppDatabase_Impl.getCallbacksForDrop(this.database);
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Called once the tables exist, letting registered callbacks act on a freshly created
        // database; a null list skips them.
        List list = AppDatabase_Impl.getCallbacksForCreate(this.database);
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored on the database and the invalidation tracker set up before any
        // callback runs, so a callback that queries through the database finds it ready.
        AppDatabase_Impl.setDatabase(this.database, db);
        this.database.internalInitInvalidationTracker(db);
        List list = AppDatabase_Impl.getCallbacksForOpen(this.database);
        if (list != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                callback.onOpen(db);
            }
        }
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migration statements run, so those statements do
        // not run into them.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives name, declared type, whether it is NOT NULL, and its position in the
        // primary key (1 for id, 0 for columns outside it). These 22 entries must match the CREATE
        // TABLE statement for event_configs column for column.
        HashMap eventConfigColumns = new HashMap(22);
        eventConfigColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        eventConfigColumns.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("taskType", new TableInfo.Column("taskType", "TEXT", false, 0, null, 1));
        eventConfigColumns.put("taskData", new TableInfo.Column("taskData", "TEXT", false, 0, null, 1));
        eventConfigColumns.put("volumeType", new TableInfo.Column("volumeType", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("volumePercentage", new TableInfo.Column("volumePercentage", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("playCount", new TableInfo.Column("playCount", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("telegramChatId", new TableInfo.Column("telegramChatId", "TEXT", false, 0, null, 1));
        eventConfigColumns.put("telegramGroupName", new TableInfo.Column("telegramGroupName", "TEXT", false, 0, null, 1));
        eventConfigColumns.put("launchInBackground", new TableInfo.Column("launchInBackground", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("safeLandingEnabled", new TableInfo.Column("safeLandingEnabled", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("safeLandingDoNotSendTimeout", new TableInfo.Column("safeLandingDoNotSendTimeout", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("safeLandingSoundFile", new TableInfo.Column("safeLandingSoundFile", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("safeLandingVolumeType", new TableInfo.Column("safeLandingVolumeType", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("safeLandingVolumePercentage", new TableInfo.Column("safeLandingVolumePercentage", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("safeLandingPlayCount", new TableInfo.Column("safeLandingPlayCount", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("safeLandingReminderTimeout", new TableInfo.Column("safeLandingReminderTimeout", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("configGroup", new TableInfo.Column("configGroup", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("smsPhoneNumbers", new TableInfo.Column("smsPhoneNumbers", "TEXT", true, 0, null, 1));
        eventConfigColumns.put("smsAlwaysSend", new TableInfo.Column("smsAlwaysSend", "INTEGER", true, 0, null, 1));
        eventConfigColumns.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
        // The two empty sets say that no foreign keys and no indices are expected, so an index
        // present on disk but not listed here makes the comparison fail.
        TableInfo eventConfigInfo = new TableInfo("event_configs", eventConfigColumns, new HashSet(0), new HashSet(0));
        // Reads the layout actually stored in the open file for the same table name.
        TableInfo eventConfigExisting = TableInfo.read(db, "event_configs");
        // Any difference fails, an extra or missing column included: a file whose event_configs
        // lacks isEnabled reads back 21 columns, equals returns false, and the message shows both
        // layouts. Checking stops at the first failing table, so tables after it are not reported
        // in the same run.
        if (!eventConfigInfo.equals(eventConfigExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "event_configs(air3.air3xctaddon.database.EventConfig).\n Expected:\n" + eventConfigInfo + "\n Found:\n" + eventConfigExisting);
        }
        // events has five columns, with id as its sole primary key column.
        HashMap eventsColumns = new HashMap(5);
        eventsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        eventsColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        eventsColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        eventsColumns.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
        eventsColumns.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        TableInfo eventsInfo = new TableInfo("events", eventsColumns, new HashSet(0), new HashSet(0));
        TableInfo eventsExisting = TableInfo.read(db, "events");
        if (!eventsInfo.equals(eventsExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "events(air3.air3xctaddon.database.EventEntity).\n Expected:\n" + eventsInfo + "\n Found:\n" + eventsExisting);
        }
        // tasks has 14 columns, and every one is NOT NULL.
        HashMap tasksColumns = new HashMap(14);
        tasksColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        tasksColumns.put("taskType", new TableInfo.Column("taskType", "TEXT", true, 0, null, 1));
        tasksColumns.put("taskData", new TableInfo.Column("taskData", "TEXT", true, 0, null, 1));
        tasksColumns.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 0, null, 1));
        tasksColumns.put("launchInBackground", new TableInfo.Column("launchInBackground", "INTEGER", true, 0, null, 1));
        tasksColumns.put("safeLandingEnabled", new TableInfo.Column("safeLandingEnabled", "INTEGER", true, 0, null, 1));
        tasksColumns.put("safeLandingDoNotSendTimeout", new TableInfo.Column("safeLandingDoNotSendTimeout", "INTEGER", true, 0, null, 1));
        tasksColumns.put("safeLandingSoundFile", new TableInfo.Column("safeLandingSoundFile", "TEXT", true, 0, null, 1));
        tasksColumns.put("safeLandingVolumeType", new TableInfo.Column("safeLandingVolumeType", "TEXT", true, 0, null, 1));
        tasksColumns.put("safeLandingVolumePercentage", new TableInfo.Column("safeLandingVolumePercentage", "INTEGER", true, 0, null, 1));
        tasksColumns.put("safeLandingPlayCount", new TableInfo.Column("safeLandingPlayCount", "INTEGER", true, 0, null, 1));
        tasksColumns.put("safeLandingReminderTimeout", new TableInfo.Column("safeLandingReminderTimeout", "INTEGER", true, 0, null, 1));
        tasksColumns.put("smsPhoneNumbers", new TableInfo.Column("smsPhoneNumbers", "TEXT", true, 0, null, 1));
        tasksColumns.put("smsAlwaysSend", new TableInfo.Column("smsAlwaysSend", "INTEGER", true, 0, null, 1));
        TableInfo tasksInfo = new TableInfo("tasks", tasksColumns, new HashSet(0), new HashSet(0));
        TableInfo tasksExisting = TableInfo.read(db, "tasks");
        if (!tasksInfo.equals(tasksExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "tasks(air3.air3xctaddon.database.Task).\n Expected:\n" + tasksInfo + "\n Found:\n" + tasksExisting);
        }
        // messages has three columns, all NOT NULL.
        HashMap messagesColumns = new HashMap(3);
        messagesColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        messagesColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        messagesColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        TableInfo messagesInfo = new TableInfo("messages", messagesColumns, new HashSet(0), new HashSet(0));
        TableInfo messagesExisting = TableInfo.read(db, "messages");
        if (!messagesInfo.equals(messagesExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "messages(air3.air3xctaddon.database.Message).\n Expected:\n" + messagesInfo + "\n Found:\n" + messagesExisting);
        }
        // dateConfigured and isGroup are both declared INTEGER, as in the CREATE TABLE statement.
        HashMap telegramColumns = new HashMap(5);
        telegramColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        telegramColumns.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, 1));
        telegramColumns.put("chatTitle", new TableInfo.Column("chatTitle", "TEXT", true, 0, null, 1));
        telegramColumns.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, 1));
        telegramColumns.put("dateConfigured", new TableInfo.Column("dateConfigured", "INTEGER", true, 0, null, 1));
        TableInfo telegramInfo = new TableInfo("telegram_configured_chats", telegramColumns, new HashSet(0), new HashSet(0));
        TableInfo telegramExisting = TableInfo.read(db, "telegram_configured_chats");
        if (!telegramInfo.equals(telegramExisting)) {
            return new RoomOpenHelper.ValidationResult(false, "telegram_configured_chats(air3.air3xctaddon.database.TelegramConfiguredChat).\n Expected:\n" + telegramInfo + "\n Found:\n" + telegramExisting);
        }
        // Reached only when all five tables matched; the message is null because there is nothing
        // to report.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
