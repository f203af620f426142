/*
 * Runs the monitoring service against a local Telegram Bot API server and checks what it sends
 * when the flight app broadcasts an event. Each test stores tasks, binds them to an event name
 * through event-config rows, starts the service and waits until it has a receiver for that event.
 * Only then does it fire the event and poll the server's per-chat record and the SMS shadow. The
 * database instance is cleared before and after each test, and the service, if one was started, is
 * destroyed before the server stops.
 */
package air3.air3xctaddon.telegram

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.telegram.saveMessageConfig
import air3.air3xctaddon.settings.telegram.saveTelegramPositionConfig
import air3.air3xctaddon.sound.VolumeType
import android.Manifest
import android.app.Application
import android.content.Intent
import android.telephony.SmsManager
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import stubs.location.StandInLocation
import xctrack.FlightAppBroadcaster

/** Telegram and safe-landing actions run by the event engine on the flight app's broadcasts. */
@RunWith(RobolectricTestRunner::class)
class SendOnEventsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val server = TelegramFixture.server()
    private lateinit var controller: ServiceController<LogMonitorService>
    /**
     * A getter rather than a stored value, so each access calls getDatabase again and uses
     * whatever instance it returns after freshDatabase has cleared the previous one.
     */
    private val db get() = AppDatabase.getDatabase(context)
    /**
     * The chat every task here targets: the fixture group that contains the bot, with its id held
     * as a string.
     */
    private val club = TelegramConfiguredChat(0, TelegramFixture.GROUP_WITH_BOT.toString(), "Club", true, 0L)

    @Before
    fun setUp() {
        // The token must be in preferences before the service starts, because the bot helper reads
        // it from there.
        TelegramFixture.setToken(context)
        SettingsRepository.initialize(context)
        FlightAppBroadcaster.install(context)
        // Location and SMS permissions are granted, and the position set on the next line is the
        // one the tests expect in sent locations (46.5, 8.1).
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        StandInLocation.set(46.5, 8.1)
        freshDatabase()
    }

    @After
    fun tearDown() {
        // Only tests that start the service set the controller; the editing test never does.
        if (::controller.isInitialized) controller.destroy()
        server.stop()
        freshDatabase()
    }

    /** A row binding [task] to [event], as the main screen saves it. */
    private fun bind(event: String, task: Task) = runBlocking {
        // Copies the task's type, data, name and both safe-landing timeouts into the row, so the
        // service runs exactly what the task holds.
        db.eventConfigDao().insert(
            EventConfig(0, event, task.taskType, task.taskData, VolumeType.SYSTEM, 100, 1, 0, null, task.taskName,
                launchInBackground = false, safeLandingDoNotSendTimeout = task.safeLandingDoNotSendTimeout,
                safeLandingReminderTimeout = task.safeLandingReminderTimeout, configGroup = "test")
        )
    }

    private fun startService(event: String) {
        // The service is created and started before the update broadcast, so it is listening when
        // that broadcast arrives.
        controller = Robolectric.buildService(LogMonitorService::class.java).create().startCommand(0, 1)
        context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        // Firing the event before a receiver for its action is registered would lose it, so tests
        // wait here first.
        waitFor { shadowOf(context).registeredReceivers.any { it.intentFilter.hasAction("org.xcontest.XCTrack.Event.$event") } }
    }

    /**
     * This member shadows the package-level waitFor: it has a 30 s default and delegates to
     * waitWithLooperClock.
     */
    private fun waitFor(millis: Long = 30_000, condition: () -> Boolean) = air3.air3xctaddon.waitWithLooperClock(millis, condition)

    private fun tasks() = runBlocking { db.taskDao().getAll() }

    @Test
    fun messageAndPositionTasksSendToTheChosenChatOnTheirEvent() {
        runBlocking {
            // Saves a message task and then a position task for the club chat; the next line binds
            // every saved task to the takeoff event.
            saveMessageConfig(club, null, db.taskDao(), context, mutableStateOf<String?>("Took off"), mutableStateOf("Takeoff"), {})
            saveTelegramPositionConfig(club, null, db.taskDao(), context) {}
        }
        tasks().forEach { bind("TAKEOFF", it) }
        startService("TAKEOFF")
        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        // Both the text and a location at the set position must reach the bot's group. The group
        // without the bot must get nothing.
        waitFor { server.sentTo(TelegramFixture.GROUP_WITH_BOT).any { it.text == "Took off" } &&
            server.sentTo(TelegramFixture.GROUP_WITH_BOT).any { it.latitude == 46.5 && it.longitude == 8.1 } }
        assertTrue(server.sentTo(TelegramFixture.GROUP_WITHOUT_BOT).isEmpty())
    }

    @Test
    fun editingAMessageTaskMovesItsRowsToTheNewMessage() {
        runBlocking { saveMessageConfig(club, null, db.taskDao(), context, mutableStateOf<String?>("Took off"), mutableStateOf("Takeoff"), {}) }
        bind("TAKEOFF", tasks().single())
        // Passing the existing task as the second argument edits it. The bound row's data then
        // becomes the chat id and the new text joined by a pipe.
        runBlocking { saveMessageConfig(club, tasks().single(), db.taskDao(), context, mutableStateOf<String?>("Airborne"), mutableStateOf("Takeoff"), {}) }
        assertEquals("${club.chatId}|Airborne", runBlocking { db.eventConfigDao().getAll() }.single().taskData)
    }

    private fun safeLandingTask(): Task {
        runBlocking {
            // This Telegram task is saved first because the safe-landing data below refers to its
            // generated id.
            db.taskDao().saveTask(Task(0, "SendMessageAndPosition", "${club.chatId}|Landed, all fine?", "Club", false))
        }
        val telegramTask = tasks().single()
        // The safe-landing task itself is never saved as a task; it exists only in the event row
        // that bind creates.
        val task = Task(0, "SafeLandingReporting", "I landed safely|${telegramTask.id}|+41790000001,+41790000002|true",
            "Safe Landing: Club & SMS", false, true, safeLandingDoNotSendTimeout = 2, safeLandingReminderTimeout = 1)
        bind("LANDING", task)
        return task
    }

    @Test
    fun withoutConfirmationTheTelegramMessageAndTheSmsGoOutAfterTheTimeouts() {
        safeLandingTask()
        startService("LANDING")
        // Robolectric's SmsManager has no SMS service to ask for the default subscription: the test gives it one.
        val sms = controller.get().getSystemService(SmsManager::class.java)
        ReflectionHelpers.setField(sms, "mSubId", 1)
        FlightAppBroadcaster.sendEvent(context, "LANDING")
        // With no confirmation, the Telegram task's text and the set position reach the group.
        waitFor { server.sentTo(TelegramFixture.GROUP_WITH_BOT).any { it.text == "Landed, all fine?" } &&
            server.sentTo(TelegramFixture.GROUP_WITH_BOT).any { it.latitude == 46.5 && it.longitude == 8.1 } }
        waitFor { shadowOf(sms).lastSentTextMessageParams != null }
        val last = shadowOf(sms).lastSentTextMessageParams
        // The shadow keeps only the last SMS. The test expects it to go to the second number
        // listed and to carry the message with the coordinates.
        assertEquals("+41790000002", last.destinationAddress)
        assertTrue(last.text, last.text.startsWith("I landed safely") && last.text.contains("q=46.5,8.1"))
    }

    @Test
    fun aCancelBeforeTheTimeoutSendsNothing() {
        safeLandingTask()
        startService("LANDING")
        ReflectionHelpers.setField(controller.get().getSystemService(SmsManager::class.java), "mSubId", 1)
        FlightAppBroadcaster.sendEvent(context, "LANDING")
        // The cancel has to arrive while the timeout job is running, or the test would not
        // exercise cancellation.
        waitFor { controller.get().safeLandingTimeoutJob?.isActive == true }
        // the tap on the prompt
        context.sendBroadcast(Intent("air3.air3xctaddon.CANCEL_SAFE_LANDING").setPackage(context.packageName).putExtra("source", "dialog"))
        waitFor { controller.get().safeLandingTimeoutJob?.isActive == false }
        val end = System.currentTimeMillis() + 3000
        // Polling through waitFor keeps the looper turning for 3 s of wall-clock time, so a send
        // that is still scheduled would happen before the checks below.
        waitFor { System.currentTimeMillis() > end }
        assertTrue(server.sentTo(TelegramFixture.GROUP_WITH_BOT).isEmpty())
        assertEquals(null, shadowOf(controller.get().getSystemService(SmsManager::class.java)).lastSentTextMessageParams)
    }
}
