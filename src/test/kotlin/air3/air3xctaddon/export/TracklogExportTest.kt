/*
 * Runs tracklog export through the app's own code under Robolectric, against TracklogServers and a
 * tracklog folder under filesDir that the settings point to. Tests write IGC files built by igc()
 * into that folder. startedAfterLanding stores a task and its LANDING row, starts
 * LogMonitorService, fires LANDING and returns the first intent for the expected activity.
 * uploadAfterLanding opens that result dialog and waits until its upload ends. Other tests call
 * ExportTracklogManager directly or run WorkManager retries on a clock driven by the looper.
 * tearDown resets the AppDatabase and WorkManager singletons so every test starts without them.
 */
package air3.air3xctaddon.export

import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.exporttracklog.ensureExportTracklogEventConfig
import air3.air3xctaddon.waitWithLooperClock
import air3.air3xctaddon.Export.TddTaskSelectionActivity
import air3.air3xctaddon.Export.TracklogUploadResultDialogActivity
import air3.air3xctaddon.Export.getLogEntriesAction
import air3.air3xctaddon.settings.SettingsRepository
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Parcel
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import stubs.tracklog.TracklogServers
import xctrack.FlightAppBroadcaster

/** Tracklog export through the app's own code against the tracklog-servers stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class TracklogExportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var servers: TracklogServers
    private lateinit var folder: File
    /**
     * Nullable because only tests that go through startedAfterLanding start the service; tearDown
     * destroys it only if set.
     */
    private var engine: ServiceController<LogMonitorService>? = null
    /**
     * Today's UTC date in yyyy-MM-dd, used as the TDD tasks' date. igc() dates its flight from the
     * same UTC day, so both agree.
     */
    private val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    @Before
    fun setUp() {
        servers = TracklogServers().start()
        SettingsRepository.initialize(app)
        // Each test gets the folder created afresh and saved as a file URI, so uploads after
        // landing look for tracklogs there.
        folder = File(app.filesDir, "XCTrack/Tracklogs").apply { mkdirs() }
        SettingsRepository.saveTracklogFolderUri(Uri.fromFile(folder).toString())
    }

    @After
    fun tearDown() {
        servers.stop()
        engine?.destroy()
        AppDatabase.INSTANCE = null
        // WorkManager is a process-wide singleton: each test starts without one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    /** A flight of today with a fix a minute (a short one unless [minutes] is given), as the flight app writes it. */
    private fun igc(pilot: String = "Anna Pilot", minutes: Int = 12): String {
        // The IGC date header uses ddMMyy in UTC, the same day as today.
        val d = SimpleDateFormat("ddMMyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        // Fix i is at 12:00 plus i minutes, e.g. i = 75 gives 13:15:00, and the latitude digits
        // drop by 90 each fix. The longitude offset rises by 350 a fix up to 2100 at i = 6, then
        // falls by 50 a fix (2400 − 50·i).
        val fixes = (0 until minutes).joinToString("\n") { i ->
            "B%02d%02d00%07dN%08dEA0100001100".format(12 + i / 60, i % 60, 4549172 - i * 90, 1145793 + (if (i < 6) i else 12 - i) * 200 + i * 150)
        }
        // The glider header repeats "Wing", the glider that saveConfig stores.
        return "AXCT0001\nHFDTE$d\nHFPLTPILOTINCHARGE:$pilot\nHFGTYGLIDERTYPE:Wing\n$fixes\n"
    }

    /**
     * Saves an account with glider "Wing" and 1 in the position that ExportTracklogScreenTest
     * reads back as uploadDelay; tddCupId is the only other option set.
     */
    private fun saveConfig(serverKey: String, user: String, pass: String, tddCupId: String? = null) =
        SettingsRepository.saveTracklogExportConfig(
            serverKey, user, pass, "Wing", 1, null, 1, null, null, null, null, null, null, null, tddCupId, null, null, null, null
        )

    /**
     * Unlike the screen test's waitFor, this one does not idle Compose and takes its deadline from
     * the caller.
     */
    private fun waitFor(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /**
     * LANDING from the flight app reaches LogMonitorService, whose ExportTracklog row (saved as the settings screen saves
     * it) starts the upload job; returns the first activity of [type] that the job starts.
     */
    private fun <T> startedAfterLanding(serverKey: String, user: String, type: Class<T>): Intent {
        // The overlay permission is reported as granted before the service starts.
        ShadowSettings.setCanDrawOverlays(true)
        FlightAppBroadcaster.install(app)
        runBlocking {
            // The task is saved as the settings screen saves it, with launchInBackground true, and
            // ensureExportTracklogEventConfig adds its LANDING row.
            AppDatabase.getDatabase(app).taskDao().saveTask(Task(taskType = "ExportTracklog", taskData = serverKey, taskName = user, launchInBackground = true))
            ensureExportTracklogEventConfig(serverKey, user, app)
        }
        engine = Robolectric.buildService(LogMonitorService::class.java).create().startCommand(0, 1)
        // The service is started before UPDATE_EVENTS, so it is already listening when the
        // broadcast asks it to reload the rows.
        app.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        // LANDING is fired only once the service has registered a receiver for it.
        waitWithLooperClock(10_000) { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("org.xcontest.XCTrack.Event.LANDING") } }
        FlightAppBroadcaster.sendEvent(app, "LANDING")
        var started: Intent? = null
        // nextStartedActivity consumes each started intent. Ones for other activities are dropped
        // until one of type arrives, or 60 s of waiting fail the test.
        waitWithLooperClock(60_000) { started = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }; started != null }
        return started!!
    }

    /** The upload job's dialog after LANDING, once the job's result has reached it. */
    private fun uploadAfterLanding(
        serverKey: String, user: String,
        started: Intent = startedAfterLanding(serverKey, user, TracklogUploadResultDialogActivity::class.java)
    ): ActivityScenario<TracklogUploadResultDialogActivity> {
        val dialog = ActivityScenario.launch<TracklogUploadResultDialogActivity>(started)
        // Right after launch the dialog shows its countdown, before any upload result.
        compose.onNodeWithText("Upload starts in", substring = true).assertExists()
        // uploadingState is read on the activity's thread and the wait ends once it turns false,
        // meaning the job's result has reached the dialog.
        waitWithLooperClock(60_000) { var done = false; dialog.onActivity { done = !it.uploadingState.value }; done }
        compose.waitForIdle()
        return dialog
    }

    @Test
    fun uploadAfterLandingStoresTheNewestTracklogAndTheDialogShowsSuccess() {
        servers.addAccount("www.paraglidingforum.com", "anna", "secret")
        saveConfig("leonardo_pgforum", "anna", "secret")
        // Aged one hour, so the flight written next is the newest file by modification time.
        File(folder, "old.igc").apply { writeText(igc("Old")); setLastModified(System.currentTimeMillis() - 3_600_000) }
        // Ten hours of fixes
        val flight = igc(minutes = 600)
        File(folder, "2024-flight.igc").writeText(flight)

        val started = startedAfterLanding("leonardo_pgforum", "anna", TracklogUploadResultDialogActivity::class.java)
        // A long flight's track would pass the binder's limit: the dialog's intent is smaller than the track.
        val parcel = Parcel.obtain()
        // The parcelled intent is smaller than the IGC text, which shows the track is not carried
        // inside the intent.
        assertTrue(parcel.run { writeParcelable(started, 0); dataSize() } < flight.length)
        parcel.recycle()
        uploadAfterLanding("leonardo_pgforum", "anna", started).use {
            compose.onNodeWithText("Tracklog uploaded").assertExists()
            compose.onNodeWithText("Flight uploaded:").assertExists()
        }
        val stored = servers.uploadsTo("www.paraglidingforum.com").single()
        // The stored name is compared with its suffix stripped and re-added, so a name stored with
        // or without ".igc" both match.
        assertEquals("2024-flight.igc", stored.fileName.removeSuffix(".igc") + ".igc")
        assertEquals(flight, stored.igc)
        // Exactly one upload log entry records the file, the server and success.
        val log = runBlocking { getLogEntriesAction(app) }.single()
        assertEquals("2024-flight.igc", log.fileName)
        assertEquals("leonardo_pgforum", log.serverKey)
        assertTrue(log.success)
    }

    @Test
    fun wrongCredentialsShowTheErrorAndADuplicateIsRefused() {
        servers.addAccount("xcglobe.com", "anna", "secret")
        // The account is saved with the wrong password, so the upload after landing is rejected.
        saveConfig("xcglobe", "anna", "wrong")
        File(folder, "flight.igc").writeText(igc())

        uploadAfterLanding("xcglobe", "anna").use {
            compose.onNodeWithText("Tracklog upload failed").assertExists()
            compose.onNodeWithText("Invalid username or password").assertExists()
            assertTrue(servers.uploads.isEmpty())
            // The right password is saved before Retry, so the retry can succeed.
            saveConfig("xcglobe", "anna", "secret")
            compose.onNodeWithText("Retry").performClick()
        }
        // The dialog closes on Retry; LogMonitorService's retry shows its result as a notification.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The retry's result arrives as notification 10000, not in the closed dialog.
        waitWithLooperClock(60_000) { notifications.getNotification(10000) != null }
        assertEquals("Tracklog uploaded", notifications.getNotification(10000).extras.getString(Notification.EXTRA_TITLE))
        assertEquals(1, servers.uploadsTo("xcglobe.com").size)

        // Sending the same content a second time is refused; the message is passed to assertTrue
        // so a failure shows it.
        val again = runBlocking { ExportTracklogManager(app).uploadTracklogContent(igc(), "flight.igc", "anna", "secret", "Wing", "xcglobe", null) }
        assertFalse(again.success)
        assertTrue(again.message, again.message.contains("already exists"))
    }

    @Test
    fun noTracklogInTheFolderAsksForTheFolder() {
        saveConfig("leonardo_pgforum", "anna", "secret")
        // The folder holds no IGC file, so the export fails and asks for the folder to be chosen.
        val result = runBlocking { ExportTracklogManager(app).exportTracklogAfterLanding("leonardo_pgforum", "anna", true) }
        assertFalse(result.success)
        assertTrue(result.shouldShowFolderHint)
    }

    @Test
    fun ambiguousTddTaskLeadsToTheSelectionAndTheChosenTaskGetsTheUploadWithItsXcScore() {
        servers.addCup("c1", "Cup One")
        servers.addTask("c1", "t1", "Task A", today)
        // Two tasks of the same cup on the same day leave the flight's task ambiguous, so the job
        // asks the pilot to choose.
        servers.addTask("c1", "t2", "Task B", today)
        saveConfig("tdd_cup", "anna", "", tddCupId = "c1")
        val flight = igc()
        File(folder, "flight.igc").writeText(flight)
        val broadcasts = ArrayList<Intent>()
        // Result broadcasts are collected here; the one expected after Task B is chosen ends the
        // wait below.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
        }, IntentFilter("air3.air3xctaddon.UPDATE_UPLOAD_RESULT"), Context.RECEIVER_NOT_EXPORTED)
        val intent = startedAfterLanding("tdd_cup", "anna", TddTaskSelectionActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val tasks = intent.getSerializableExtra("ambiguousTasks") as ArrayList<Map<String, Any>>
        // The selection intent lists both tasks in the order they were added, and names the cup.
        assertEquals(listOf("t1", "t2"), tasks.map { it["id"] })
        assertEquals("c1", intent.getStringExtra("cupId"))
        ActivityScenario.launch<TddTaskSelectionActivity>(intent).use {
            compose.onNodeWithText("Task B").performClick()
            // The upload, with its score computed on the device, can take long, hence the 120 s
            // deadline.
            waitFor(120_000) { broadcasts.isNotEmpty() }
        }

        val stored = servers.uploadsTo("scores.example/c1").single()
        // The upload names the chosen task and carries a numeric xcPts field.
        assertEquals("t2", stored.fields["taskId"])
        assertNotNull("XC score computed on the device", stored.fields["xcPts"]?.toDoubleOrNull())
        assertEquals(flight, stored.igc)
        assertTrue(broadcasts.single().getBooleanExtra("success", false))
        assertTrue(broadcasts.single().getStringExtra("message")!!.contains("Flight accepted for Task B"))
    }

    @Test
    fun aRetryScheduledFromTheDialogUploadsWhenItRuns() {
        servers.addAccount("vol.flights", "anna", "secret")
        saveConfig("vol", "anna", "secret")
        // Ten hours of fixes: more than WorkManager's 10 KB of input data.
        File(folder, "flight.igc").writeText(igc(minutes = 600))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        // The active network reports internet, validated and Wi-Fi capabilities, so any network
        // constraint on the retry work can be met.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // WorkManager's clock follows the test's looper clock, so the 5 minutes pass when the looper is advanced.
        val wallAtBoot = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
            .setClock { wallAtBoot + SystemClock.elapsedRealtime() }.build())
        // Dropped connections make the upload after landing fail, so the dialog offers its
        // retries.
        servers.dropConnections = true

        uploadAfterLanding("vol", "anna").use {
            compose.onNodeWithText("Tracklog upload failed").assertExists()
            compose.onNodeWithText("Retry in 5 min").performClick()
        }
        // Scheduling the retry posts notification 9999.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(9999)
        assertNotNull("retry notification", notification)
        // The servers accept again before the scheduled retry runs.
        servers.dropConnections = false

        val workManager = WorkManager.getInstance(app)
        // Reads the unique retry work named after server and user each time it is called, so each
        // check sees its current state.
        val work = { workManager.getWorkInfosForUniqueWork("tracklog_retry_vol_anna").get().single() }
        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        // Moves the looper, and so WorkManager's clock, past the 5 minute delay.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)
        // One more second a round until the work finishes, which also gives the single-thread
        // executor time to run it.
        waitFor(30_000) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); work().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work().state)
        assertEquals("flight.igc", servers.uploadsTo("vol.flights").single().fileName)
    }

    @Test
    fun retryNowFromTheNotificationCancelsTheScheduledRetryAndUploadsAtOnce() {
        servers.addAccount("vol.flights", "anna", "secret")
        saveConfig("vol", "anna", "secret")
        File(folder, "flight.igc").writeText(igc())
        // The default clock suffices here: "Retry now" runs the upload at once instead of waiting
        // for the scheduled work.
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        servers.dropConnections = true
        uploadAfterLanding("vol", "anna").use {
            compose.onNodeWithText("Retry in 5 min").performClick()
        }
        servers.dropConnections = false
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The scheduled-retry notification carries a "Retry now" action.
        val retryNow = notifications.getNotification(9999).actions.first { it.title == "Retry now" }

        // The action cancels the scheduled work, removes the notification and opens the result
        // dialog, as the next three asserts check.
        retryNow.actionIntent.send()
        ShadowLooper.idleMainLooper()
        val dialog = shadowOf(app).nextStartedActivity
        assertEquals(TracklogUploadResultDialogActivity::class.java.name, dialog.component?.className)
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("tracklog_retry_vol_anna").get().single().state)
        assertEquals(null, notifications.getNotification(9999))

        ActivityScenario.launch<TracklogUploadResultDialogActivity>(dialog).use {
            // The dialog runs the upload again, and the servers accepting it shows as "Tracklog
            // uploaded".
            waitFor(30_000) { servers.uploadsTo("vol.flights").isNotEmpty() }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Tracklog uploaded").fetchSemanticsNodes().isNotEmpty() }
        }
        assertEquals("flight.igc", servers.uploadsTo("vol.flights").single().fileName)
    }
}
