package air3.air3xctaddon.database

import android.content.Context

import androidx.room.RoomDatabase

class DatabaseCallback(val context: Context) : RoomDatabase.Callback() {
    /**
     * Runs only when the database file is first created, so the saved locale is the one at
     * install.
     */
    override fun onCreate(db: n1.a_2) {
        super.onCreate(db)

        val context = this.context
        // Only the first locale of the configuration list is stored.
        val currentLocale =
            context.resources.configuration.locales
                .get(0)
                .toString()
        val prefs =
            context.getSharedPreferences(
                "app_prefs",
                Context.MODE_PRIVATE,
            )
        // apply writes in the background, so this callback does not wait on disk.
        prefs.edit().putString("last_locale", currentLocale).apply()
        android.util.Log.d("AppDatabase", "Saved initial locale: $currentLocale")

        val applicationScope =
            kotlinx.coroutines.y.b(kotlinx.coroutines.f0_2.b)
        kotlinx.coroutines.y.x(
            applicationScope,
            null,
            null,
            `AppDatabase$Companion$getDatabase$1$instance$1$onCreate$1`(
                context,
                null,
            ),
            3,
        )
    }

    override fun onDestructiveMigration(db: n1.a_2) {
        super.onDestructiveMigration(db)
        // All stored rows were dropped; the user is told on the main thread.
        android.util.Log.w("AppDatabase", "Destructive migration occurred - all data was reset")

        val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
        // StartupTask kind 0 shows the reset Toast.
        mainHandler.post(StartupTask(context, 0))
    }

    /**
     * Runs on every open, after onCreate on the first one.
     */
    override fun onOpen(db: n1.a_2) {
        super.onOpen(db)
        val applicationScope =
            kotlinx.coroutines.y.b(kotlinx.coroutines.f0_2.b)
        kotlinx.coroutines.y.x(
            applicationScope,
            null,
            null,
            `AppDatabase$Companion$getDatabase$1$instance$1$onOpen$1`(
                context,
                null,
            ),
            3,
        )
    }
}
