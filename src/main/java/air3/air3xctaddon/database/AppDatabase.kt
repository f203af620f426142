/*
 * Room database declared at version 20. getDatabase hands every caller over to a
 * PredefinedMessagesUpdater. Nineteen UpgradeMigration objects cover each step from 1→2 up to
 * 19→20, and each step runs the same schema repair, which is why a jump of many versions simply
 * repeats it.
 */
package air3.air3xctaddon.database

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The app's Room database (file "xct_addon_database"): event configs, custom events, tasks,
 * predefined messages and configured Telegram chats. AppDatabase_Impl is its Room implementation.
 */
@Database(
    entities = [EventConfig::class, EventEntity::class, Task::class, Message::class, TelegramConfiguredChat::class],
    version = 20,
    exportSchema = false
)
/**
 * Room generates the DAO accessors declared here.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventConfigDao(): EventConfigDao
    abstract fun eventDao(): EventDao
    abstract fun taskDao(): TaskDao
    abstract fun messageDao(): MessageDao
    abstract fun chatDao(): ChatDao

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by others without locking.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null

        private val updater = PredefinedMessagesUpdater()

        /**
         * Every access to the database goes through the updater.
         */
        fun getDatabase(context: Context): AppDatabase = updater.getDatabase(context)

        /**
         * MIGRATION_n goes from n to n+1. Upgrading from version 5 runs the same check fifteen
         * times; the first run adds what is missing, and later runs find everything present and
         * change nothing.
         */
        val MIGRATION_1 = UpgradeMigration(1)
        val MIGRATION_2 = UpgradeMigration(2)
        val MIGRATION_3 = UpgradeMigration(3)
        val MIGRATION_4 = UpgradeMigration(4)
        val MIGRATION_5 = UpgradeMigration(5)
        val MIGRATION_6 = UpgradeMigration(6)
        val MIGRATION_7 = UpgradeMigration(7)
        val MIGRATION_8 = UpgradeMigration(8)
        val MIGRATION_9 = UpgradeMigration(9)
        val MIGRATION_10 = UpgradeMigration(10)
        val MIGRATION_11 = UpgradeMigration(11)
        val MIGRATION_12 = UpgradeMigration(12)
        val MIGRATION_13 = UpgradeMigration(13)
        val MIGRATION_14 = UpgradeMigration(14)
        val MIGRATION_15 = UpgradeMigration(15)
        val MIGRATION_16 = UpgradeMigration(16)
        val MIGRATION_17 = UpgradeMigration(17)
        val MIGRATION_18 = UpgradeMigration(18)
        val MIGRATION_19 = UpgradeMigration(19)
    }
}

/**
 * Migration from version [from] to the next: creates the tables the schema has and the old file
 * lacks, and adds each missing column with its entity default, keeping every stored row.
 */
class UpgradeMigration(from: Int) : Migration(from, from + 1) {
    override fun migrate(db: SupportSQLiteDatabase) {
        for ((table, columns) in COLUMNS) {
            // Creates a missing table with only its id column; the loop below adds the rest. A
            // table that already exists is left untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS `$table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            val present = HashSet<String>()
            db.query("PRAGMA table_info(`$table`)").use { c ->
                while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")))
            }
            for ((name, definition) in columns) {
                // SQLite accepts an added NOT NULL column only with a non-null default, which is
                // why each NOT NULL definition carries one; existing rows take that default.
                // Columns are never dropped or altered, so a column that already exists keeps its
                // old definition.
                if (name !in present) db.execSQL("ALTER TABLE `$table` ADD COLUMN `$name` $definition")
            }
        }
    }

    companion object {
        /**
         * Names and definitions here must match the entity columns, since Room checks the schema
         * of the opened file against the entities.
         */
        private val COLUMNS = mapOf(
            "event_configs" to listOf(
                "event" to "TEXT NOT NULL DEFAULT ''", "taskType" to "TEXT", "taskData" to "TEXT",
                "volumeType" to "TEXT NOT NULL DEFAULT 'SYSTEM'", "volumePercentage" to "INTEGER NOT NULL DEFAULT 100",
                "playCount" to "INTEGER NOT NULL DEFAULT 1", "position" to "INTEGER NOT NULL DEFAULT 0",
                "telegramChatId" to "TEXT", "telegramGroupName" to "TEXT",
                "launchInBackground" to "INTEGER NOT NULL DEFAULT 1", "safeLandingEnabled" to "INTEGER NOT NULL DEFAULT 0",
                "safeLandingDoNotSendTimeout" to "INTEGER NOT NULL DEFAULT 60", "safeLandingSoundFile" to "TEXT NOT NULL DEFAULT ''",
                "safeLandingVolumeType" to "TEXT NOT NULL DEFAULT 'SYSTEM'", "safeLandingVolumePercentage" to "INTEGER NOT NULL DEFAULT 100",
                "safeLandingPlayCount" to "INTEGER NOT NULL DEFAULT 1", "safeLandingReminderTimeout" to "INTEGER NOT NULL DEFAULT 30",
                "configGroup" to "TEXT NOT NULL DEFAULT ''", "smsPhoneNumbers" to "TEXT NOT NULL DEFAULT ''",
                "smsAlwaysSend" to "INTEGER NOT NULL DEFAULT 0", "isEnabled" to "INTEGER NOT NULL DEFAULT 1"
            ),
            "events" to listOf(
                "type" to "TEXT NOT NULL DEFAULT 'event'", "name" to "TEXT NOT NULL DEFAULT ''",
                "displayName" to "TEXT NOT NULL DEFAULT ''", "category" to "TEXT"
            ),
            "tasks" to listOf(
                "taskType" to "TEXT NOT NULL DEFAULT ''", "taskData" to "TEXT NOT NULL DEFAULT ''",
                "taskName" to "TEXT NOT NULL DEFAULT ''", "launchInBackground" to "INTEGER NOT NULL DEFAULT 1",
                "safeLandingEnabled" to "INTEGER NOT NULL DEFAULT 0", "safeLandingDoNotSendTimeout" to "INTEGER NOT NULL DEFAULT 60",
                "safeLandingSoundFile" to "TEXT NOT NULL DEFAULT ''", "safeLandingVolumeType" to "TEXT NOT NULL DEFAULT 'SYSTEM'",
                "safeLandingVolumePercentage" to "INTEGER NOT NULL DEFAULT 100", "safeLandingPlayCount" to "INTEGER NOT NULL DEFAULT 5",
                "safeLandingReminderTimeout" to "INTEGER NOT NULL DEFAULT 30", "smsPhoneNumbers" to "TEXT NOT NULL DEFAULT ''",
                "smsAlwaysSend" to "INTEGER NOT NULL DEFAULT 0"
            ),
            "messages" to listOf("title" to "TEXT NOT NULL DEFAULT ''", "content" to "TEXT NOT NULL DEFAULT ''"),
            "telegram_configured_chats" to listOf(
                "chatId" to "TEXT NOT NULL DEFAULT ''", "chatTitle" to "TEXT NOT NULL DEFAULT ''",
                "isGroup" to "INTEGER NOT NULL DEFAULT 0", "dateConfigured" to "INTEGER NOT NULL DEFAULT 0"
            )
        )
    }
}
