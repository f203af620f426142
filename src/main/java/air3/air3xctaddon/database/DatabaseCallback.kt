/*
 * Room database callback that reacts to three lifecycle events. On first creation it records the
 * device's primary locale in shared preferences and seeds the predefined messages. On each open it
 * runs the predefined-message updater in the background. After a destructive migration it hands a
 * reset notice to the main thread. The coroutine work reads AppDatabase.INSTANCE only when it
 * runs, so it acts only once that instance has been assigned.
 */
package air3.air3xctaddon.database

import air3.air3xctaddon.R
import android.content.Context

import androidx.room.RoomDatabase
import kotlinx.coroutines.launch

class DatabaseCallback(val context: Context) : RoomDatabase.Callback() {
    override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        super.onCreate(db)

        val context = this.context
        // The first entry of the configuration locale list is stored as text, for example "en_US",
        // under last_locale in app_prefs.
        val currentLocale =
            context.resources.configuration.locales
                .get(0)
                .toString()
        val prefs =
            context.getSharedPreferences(
                "app_prefs",
                Context.MODE_PRIVATE,
            )
        prefs.edit().putString("last_locale", currentLocale).apply()
        android.util.Log.d("AppDatabase", "Saved initial locale: $currentLocale")

        val applicationScope =
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
        // The two predefined messages are seeded in the locale just saved.
        // The seeding goes to the open database only: once it is closed and released, nothing reopens it.
        applicationScope.launch {
            val messageDao = (AppDatabase.INSTANCE ?: return@launch).messageDao()
            messageDao.insertMessage(Message(title = context.getString(R.string.predefined_message_takeoff_title), content = context.getString(R.string.predefined_message_takeoff_content)))
            messageDao.insertMessage(Message(title = context.getString(R.string.predefined_message_safelanding_title), content = context.getString(R.string.predefined_message_safelanding_content)))
        }
    }

    override fun onDestructiveMigration(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        android.util.Log.w("AppDatabase", "Destructive migration occurred - all data was reset")

        // Room calls this on the thread that opens the database, so the Toast is posted to the
        // main looper as StartupTask kind 0 rather than shown here.
        val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
        mainHandler.post(StartupTask(context, 0))
    }

    override fun onOpen(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        super.onOpen(db)
        val applicationScope =
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
        applicationScope.launch {
            if (AppDatabase.INSTANCE != null) PredefinedMessagesUpdater().checkAndUpdatePredefinedMessages(context)
        }
    }
}
