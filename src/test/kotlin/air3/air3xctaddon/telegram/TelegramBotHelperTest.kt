/*
 * Drives the bot helper and the chat manager against a local Bot API server prepared by the
 * fixture. JUnit builds a new instance for each test, so every test gets its own server, started
 * as the field initialises and stopped after the test. Results arrive through callbacks, so the
 * tests collect them into locals and poll with the package-level waitFor until they are set.
 */
package air3.air3xctaddon.telegram

import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import location.LocationClientFactory
import org.junit.After
import air3.air3xctaddon.settings.telegram.TelegramChat
import air3.air3xctaddon.settings.telegram.TelegramChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelegramBotHelperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TelegramFixture.server()

    init {
        // Runs before any test stores the user id in the repository.
        SettingsRepository.initialize(context)
    }

    @After
    fun stop() = server.stop()

    /**
     * Each helper uses the fixture's token and the platform's location client.
     */
    private fun helper() = TelegramBotHelper(context, TelegramFixture.TOKEN, LocationClientFactory.getClient(context))

    @Test
    fun botNotInTheChatIsReportedAsSuch() {
        SettingsRepository.saveUserId(TelegramFixture.USER_ID.toString())
        val results = HashMap<Long, List<Boolean>>()
        val helper = helper()
        for (chat in listOf(TelegramFixture.GROUP_WITH_BOT, TelegramFixture.GROUP_WITHOUT_BOT)) {
            // The error callback stores an empty list. A failure therefore still counts towards
            // the two results being awaited, but it fails the equality checks below.
            helper.checkBotAccess(chat.toString(), { bot, active, user -> results[chat] = listOf(bot, active, user) },
                { results[chat] = emptyList() })
        }
        waitFor { results.size == 2 }
        assertEquals(listOf(true, true, true), results[TelegramFixture.GROUP_WITH_BOT])
        // The bot is not a member of that group, and the check reports all three flags as false.
        assertEquals(listOf(false, false, false), results[TelegramFixture.GROUP_WITHOUT_BOT])
    }

    @Test
    fun discoversTheChatsOfTheBotsUpdates() {
        SettingsRepository.saveUserId(TelegramFixture.USER_ID.toString())
        // A private message from the user makes the private chat visible; its id equals the user
        // id.
        server.userWrites(TelegramFixture.TOKEN, TelegramFixture.USER_ID, TelegramFixture.USER_ID, "/start")
        server.addBotToGroup(TelegramFixture.TOKEN, TelegramFixture.GROUP_WITH_BOT, TelegramFixture.USER_ID)
        // A group of the bot that the user is not in stays out.
        server.addUser(777L, "Stranger")
        server.addGroup(-1001000000003L, "Strangers", 777L to "member", TelegramFixture.BOT_ID to "member")
        server.userWrites(TelegramFixture.TOKEN, -1001000000003L, 777L, "hello")
        var chats: List<TelegramChat>? = null
        TelegramChatManager(context, helper()).fetchChats(null, { chats = it }, { fail(it) })
        waitFor { chats != null }
        // Only chats the linked user shares with the bot are returned: the club group first, then
        // the private chat titled with the user's name. The strangers' group is left out.
        assertEquals(listOf("Club" to true, "Pilot" to false), chats!!.map { it.title to it.isGroup })
        assertEquals(TelegramFixture.GROUP_WITH_BOT.toString(), chats!![0].chatId)
    }
}
