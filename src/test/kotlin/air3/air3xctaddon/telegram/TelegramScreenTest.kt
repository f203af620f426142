/*
 * Drives the Telegram settings screen end to end under Robolectric against the fixture server. It
 * links the account through a /start message, saves a chat list holding only the group, creates a
 * message task for that group, and then checks the rows that reached the database. Both setup and
 * teardown call freshDatabase, and the server is stopped after each test, so a test neither sees
 * nor leaves rows. Each UI step waits for on-screen text because linking and chat loading finish
 * asynchronously.
 */
package air3.air3xctaddon.telegram

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.telegram.TelegramSettingsActivity
import android.content.Context
import android.content.pm.PackageInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TelegramScreenTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity, not the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TelegramFixture.server()

    @Before
    fun setUp() = freshDatabase()

    @After
    fun stop() {
        server.stop()
        freshDatabase()
    }

    /**
     * Matches by substring, so text inside a longer label still counts; the test fails if nothing
     * appears within 60 seconds.
     */
    private fun waitForText(text: String) = compose.waitUntil(60_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun linkConfigureAChatAndCreateAMessageTask() {
        TelegramFixture.setToken(context)
        SettingsRepository.initialize(context)
        // Telegram is on the device and the user added the bot to a group; another user of the shared bot sent it
        // /start a moment ago, and the user sends /start once the link has opened Telegram.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        server.addUser(5550002L, "Stranger")
        server.userWrites(TelegramFixture.TOKEN, 5550002L, 5550002L, "/start")
        server.addBotToGroup(TelegramFixture.TOKEN, TelegramFixture.GROUP_WITH_BOT, TelegramFixture.USER_ID)
        // Waits a little over a second so the stranger's /start comes a moment before the link is
        // opened, as the scenario above describes.
        Thread.sleep(1_100)
        ActivityScenario.launch(TelegramSettingsActivity::class.java).use {
            compose.onNodeWithText("Link to Telegram").performClick()
            waitForText("@air3_standin_bot")
            compose.onNodeWithText("Open Telegram and send /start").performClick()
            Thread.sleep(1_000) // the check's first poll, at once, sees only the stranger's /start
            // This /start is sent only after that first poll, so a later poll must pick this user
            // rather than the stranger.
            server.userWrites(TelegramFixture.TOKEN, TelegramFixture.USER_ID, TelegramFixture.USER_ID, "/start")
            // This text appears only once linking has succeeded with the expected user.
            waitForText("User id: ${TelegramFixture.USER_ID}")

            compose.onNodeWithText("Configure chats").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("Pilot A")
            compose.onNodeWithText("Save").performClick()
            waitForText("Club")
            // Available chats are sorted by title: Club, then the user's own chat.
            compose.onAllNodesWithText("Add")[0].performClick()
            waitForText("Remove")
            compose.onNodeWithText("Save").performClick()

            compose.onNodeWithText("New message task").performClick()
            waitForText("Club")
            compose.onNodeWithText("Club").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("Took off")
            compose.onNodeWithText("Save").performClick()
            // Save writes asynchronously, so the test waits for the task row before the scenario
            // closes and the assertions read the database.
            compose.waitUntil(60_000) { runBlocking { AppDatabase.getDatabase(context).taskDao().getAll() }.isNotEmpty() }
        }
        val chats = runBlocking { AppDatabase.getDatabase(context).chatDao().getAll() }
        // Only the group was added, so the user's own chat must not be saved.
        assertEquals(listOf(TelegramFixture.GROUP_WITH_BOT.toString()), chats.map { it.chatId })
        val task = runBlocking { AppDatabase.getDatabase(context).taskDao().getAll() }.single()
        // The task data is the chat id, a pipe, then the message text.
        assertEquals("SendTelegramMessage" to "${TelegramFixture.GROUP_WITH_BOT}|Took off", task.taskType to task.taskData)
    }
}
