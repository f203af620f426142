package air3.air3xctaddon.telegram

import android.content.Context
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.AppDatabase
import org.robolectric.shadows.ShadowLooper
import stubs.telegram.TelegramBotApiServer

/** The stand-in Bot API holding the app's bot, the linked user, a group with both and a group without the bot. */
object TelegramFixture {
    /**
     * Bot API tokens start with the bot's id before the colon.
     */
    const val TOKEN = "123456:standin-token"
    const val BOT_ID = 123456L
    const val USER_ID = 5550001L
    /**
     * Group ids are negative, as Telegram gives them.
     */
    const val GROUP_WITH_BOT = -1001000000001L
    const val GROUP_WITHOUT_BOT = -1001000000002L

    fun server(): TelegramBotApiServer = TelegramBotApiServer().apply {
        addBot(TOKEN, BOT_ID, "air3_standin_bot", "AIR3 stand-in")
        addUser(USER_ID, "Pilot")
        addGroup(GROUP_WITH_BOT, "Club", USER_ID to "member", BOT_ID to "member")
        addGroup(GROUP_WITHOUT_BOT, "Family", USER_ID to "member")
    }.start()

    /** The bot token setting the app reads (see README). */
    fun setToken(context: Context) {
        // commit() writes synchronously, so the token is stored before the app reads it.
        context.getSharedPreferences(TelegramBotHelper.PREFS, Context.MODE_PRIVATE).edit()
            .putString(TelegramBotHelper.KEY_BOT_TOKEN, TOKEN).commit()
    }
}

/**
 * The app's database for this test alone: an instance left by an earlier test class (or rebuilt by one of its
 * coroutines after its end) lives in that test's data directory, so the screen would read and write that test's
 * rows. Called before and after each test.
 */
fun freshDatabase() {
    // left open: the app's coroutines of the ended screen may still be querying it
    AppDatabase.INSTANCE = null
}

/** Runs the main looper until [done] holds (the app's okhttp calls answer on other threads). */
fun waitFor(timeoutMs: Long = 60_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Throws IllegalStateException. The condition is checked before the first looper run.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs main-thread work posted by callbacks coming from other threads.
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}
