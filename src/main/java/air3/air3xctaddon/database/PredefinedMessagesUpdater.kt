/*
 * Keeps the two predefined messages in the message table matched to the device locale.
 * checkAndUpdatePredefinedMessages compares the current top locale with the one saved in shared
 * preferences. Only when they differ does it rewrite the messages with the current locale's
 * strings, and then it saves the new locale. getDatabase supplies the database, either reusing
 * AppDatabase.INSTANCE or building it with the migration chain and storing it there.
 */
package air3.air3xctaddon.database

import air3.air3xctaddon.R
import android.content.Context
import android.util.Log
import androidx.room.Room

/**
 * Helper class to update predefined messages when the app locale changes
 */
class PredefinedMessagesUpdater {
    /**
     * Update predefined messages for the current locale
     */
    suspend fun checkAndUpdatePredefinedMessages(context: Context) {
        val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // locales[0] is the user's first preference, and its string form, for example en_US, is
        // what gets compared and saved.
        val currentLocale = context.resources.configuration.locales[0].toString()
        val lastLocale = sharedPrefs.getString("last_locale", "")
        
        // Skip update if locale hasn't changed
        if (currentLocale == lastLocale) {
            // Returning before any database work keeps repeated calls in the same locale cheap.
            // The saved locale changes only at the very end, so a failure partway through makes
            // the next call try again.
            return
        }
        
        Log.d("AppDatabase", "Locale changed from '$lastLocale' to '$currentLocale', updating predefined messages")
        
        val messageDao = getDatabase(context).messageDao()
        
        // Get current localized messages
        val takeoffTitle = context.getString(R.string.predefined_message_takeoff_title)
        val takeoffContent = context.getString(R.string.predefined_message_takeoff_content)
        val safelandingTitle = context.getString(R.string.predefined_message_safelanding_title)
        val safelandingContent = context.getString(R.string.predefined_message_safelanding_content)
        
        // Get existing messages
        val existingMessages = messageDao.getAllMessages().take(2).toMutableList()
        
        // Update or insert predefined messages
        if (existingMessages.size >= 2) {
            // Create updated copies of the messages
            val updatedTakeoff = existingMessages[0].copy(
                title = takeoffTitle,
                content = takeoffContent
            )
            
            // copy changes only title and content, so every other field of the row stays as read
            // for updateMessage. The first row returned gets the takeoff text and the second gets
            // the safe-landing text, which relies on the DAO's ordering.
            val updatedSafelanding = existingMessages[1].copy(
                title = safelandingTitle,
                content = safelandingContent
            )
            
            // Update the messages in database
            messageDao.updateMessage(updatedTakeoff)
            messageDao.updateMessage(updatedSafelanding)
        } else {
            // Delete existing and insert new predefined messages
            messageDao.deleteAll()
            // With fewer than two rows (zero or one), the pair cannot be matched. All rows,
            // including any other messages, are cleared, and both predefined messages are inserted
            // again with takeoff first.
            messageDao.insertMessage(Message(title = takeoffTitle, content = takeoffContent))
            messageDao.insertMessage(Message(title = safelandingTitle, content = safelandingContent))
        }
        
        // Save the current locale
        sharedPrefs.edit().putString("last_locale", currentLocale).apply()
        Log.d("AppDatabase", "Updated predefined messages for locale: $currentLocale")
    }
    
    /**
     * Returns the shared database and builds it on first use. Later calls get the same instance
     * back through AppDatabase.INSTANCE.
     */
    fun getDatabase(context: Context): AppDatabase {
        return AppDatabase.INSTANCE ?: run {
            synchronized(this) {
                // The application context keeps the database from holding on to an activity. Room
                // chains the listed migrations to reach the current schema, and opening on a
                // downgrade drops and recreates the tables instead of failing.
                Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "xct_addon_database"
                )
                .addMigrations(
                    AppDatabase.MIGRATION_1,
                    AppDatabase.MIGRATION_2,
                    AppDatabase.MIGRATION_3,
                    AppDatabase.MIGRATION_4,
                    AppDatabase.MIGRATION_5,
                    AppDatabase.MIGRATION_6,
                    AppDatabase.MIGRATION_7,
                    AppDatabase.MIGRATION_8,
                    AppDatabase.MIGRATION_9,
                    AppDatabase.MIGRATION_10,
                    AppDatabase.MIGRATION_11,
                    AppDatabase.MIGRATION_12,
                    AppDatabase.MIGRATION_13,
                    AppDatabase.MIGRATION_14,
                    AppDatabase.MIGRATION_15,
                    AppDatabase.MIGRATION_16,
                    AppDatabase.MIGRATION_17,
                    AppDatabase.MIGRATION_18,
                    AppDatabase.MIGRATION_19
                )
                .fallbackToDestructiveMigrationOnDowngrade()
                .addCallback(DatabaseCallback(context))
                .build()
                .also { AppDatabase.INSTANCE = it }
                .also { Log.d("AppDatabase", "Database initialized with version 19") }
            }
        }
    }
}
