/*
 * Tests LogMonitorService under Robolectric, from configured rows to the effects each task type
 * has. Each test starts the service, inserts EventConfig rows into the process-wide AppDatabase
 * and broadcasts UPDATE_EVENTS so the service registers receivers for those rows' events. It then
 * fires events through FlightAppBroadcaster or the add-on's own actions. Assertions read the
 * service's fields (media player, jobs) and the shadows of the application context (started
 * activities, notifications, toasts, receivers). tearDown must destroy the service and null the
 * database singleton, or rows and receivers would carry into the next test.
 */
package air3.air3xctaddon.engine

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.SafeLandingReporting.SafeLandingDialogActivity
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.sound.VolumeType
import android.app.Application
import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.hardware.Sensor
import android.hardware.SensorManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.gopro.GoProCameraStandIn
import xctrack.FlightAppBroadcaster

@RunWith(RobolectricTestRunner::class)
class LogMonitorServiceTest {
    /**
     * The service and the assertions share this application, so shadowOf(context) sees every
     * activity, receiver and notification the service creates.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set only by startService; appStartStartsTheService never calls it, which is why tearDown
     * checks isInitialized first.
     */
    private lateinit var controller: ServiceController<LogMonitorService>

    @Before
    fun setUp() {
        // Runs in @Before so it comes before every startService and sendEvent call of a test.
        FlightAppBroadcaster.install(context)
    }

    @After
    fun tearDown() {
        // Destroying the service also drops the receivers it registered, so the next test's
        // receiver wait is not met by a leftover.
        if (::controller.isInitialized) controller.destroy()
        // the database instance is process-wide; each test starts with an empty one
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    /**
     * The defaults give an enabled row at 100 percent of system volume, played once, not launched
     * in the background; the 0, 0 and null arguments are passed unchanged by every test.
     */
    private fun row(event: String, taskType: String, taskData: String, enabled: Boolean = true,
                    volumeType: VolumeType = VolumeType.SYSTEM, volumePercentage: Int = 100, playCount: Int = 1,
                    launchInBackground: Boolean = false, userName: String? = null) =
        EventConfig(0, event, taskType, taskData, volumeType, volumePercentage, playCount, 0, null, userName,
            launchInBackground = launchInBackground, configGroup = "test", isEnabled = enabled)

    /**
     * The order matters: the service is created and started first, then the rows are inserted,
     * then UPDATE_EVENTS makes it reload them. The wait keys on the TAKEOFF action, so every call
     * here includes a TAKEOFF row, some disabled and never fired, just so this wait can end.
     */
    private fun startService(vararg rows: EventConfig): LogMonitorService {
        controller = Robolectric.buildService(LogMonitorService::class.java).create().startCommand(0, 1)
        // runBlocking commits the inserts before the broadcast, so the reload triggered next
        // already finds them.
        runBlocking { rows.forEach { AppDatabase.getDatabase(context).eventConfigDao().insert(it) } }
        // as the app's screens do after saving a row; the service then listens to the row's event
        context.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        // Uses the 5000 ms default; a service that never registers TAKEOFF makes the test fail
        // here instead of at a later assertion.
        waitFor { shadowOf(context).registeredReceivers.any { it.intentFilter.hasAction("org.xcontest.XCTrack.Event.TAKEOFF") } }
        return controller.get()
    }

    /**
     * Delegates to waitWithLooperClock with a 5000 ms default deadline; the condition is polled
     * until it returns true.
     */
    private fun waitFor(millis: Long = 5000, condition: () -> Boolean) = air3.air3xctaddon.waitWithLooperClock(millis, condition)

    @Test
    fun takeoffBroadcastPlaysConfiguredSoundWithVolumeAndPlayCount() {
        val sound = File(File(context.getExternalFilesDir(null), "Sounds").apply { mkdirs() }, "beep.mp3")
        // The 16 zero bytes only make the file exist: the playing behaviour comes from the media
        // info registered on the next line.
        sound.writeBytes(ByteArray(16))
        // Gives the shadow player a 500 ms duration and no preparation delay for this path, so
        // each play completes after exactly 500 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.absolutePath), ShadowMediaPlayer.MediaInfo(500, 0))
        val service = startService(row("TAKEOFF", "Sound", "beep.mp3", volumeType = VolumeType.PERCENTAGE, volumePercentage = 60, playCount = 3))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF", "1200 m")
        // Playback starts asynchronously after the event, so the player is read only once it
        // reports playing.
        waitFor { service.currentMediaPlayer?.isPlaying == true }
        val player = service.currentMediaPlayer!!
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The stream is set to 60 percent of its maximum, truncated; with a maximum of 15, for
        // example, 15 * 60 / 100.0 = 9.0 gives 9.
        assertEquals((audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 60 / 100.0f).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // three plays of 500 ms, then the player is released
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        }
        // At 1500 ms the third play ends; the play count is used up, so the player reaches END and
        // the service clears its reference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertNull(service.currentMediaPlayer)
    }

    @Test
    fun eventWithoutEnabledRowDoesNothing() {
        // The package is made installed so that, had the disabled LANDING row run, its launch
        // would appear as a started activity.
        FlightAppBroadcaster.installApp(context, "com.example.maps")
        val service = startService(
            row("LANDING", "LaunchApp", "com.example.maps", enabled = false),
            row("TAKEOFF", "LaunchApp", "com.example.maps"),
        )

        FlightAppBroadcaster.sendEvent(context, "LANDING")
        // An absent effect cannot be waited for, so the main looper is drained twenty times with
        // 10 ms sleeps, about 200 ms, giving background work time to post back.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        assertNull(shadowOf(context).nextStartedActivity)
        assertNull(service.currentMediaPlayer)
    }

    @Test
    fun launchAppRowStartsThePackage() {
        FlightAppBroadcaster.installApp(context, "com.example.maps")
        // The disabled TAKEOFF row only lets startService's wait end; TAKEOFF is never fired here.
        startService(row("BUTTON_CLICK", "LaunchApp", "com.example.maps"), row("TAKEOFF", "Sound", "none.mp3", enabled = false))

        FlightAppBroadcaster.sendEvent(context, "BUTTON_CLICK")
        // peek leaves the intent queued; the assertion below then takes it with
        // nextStartedActivity.
        waitFor { shadowOf(context).peekNextStartedActivity() != null }

        assertEquals("com.example.maps", shadowOf(context).nextStartedActivity.component?.packageName)
    }

    @Test
    fun genericEventBroadcastRunsTheRowOfItsEventExtra() {
        FlightAppBroadcaster.installApp(context, "com.example.maps")
        startService(row("BUTTON_CLICK", "LaunchApp", "com.example.maps"), row("TAKEOFF", "Sound", "none.mp3", enabled = false))

        // another app names the event in the "event" extra of the add-on's generic action
        context.sendBroadcast(Intent("air3.air3xctaddon.EVENT").putExtra("event", "BUTTON_CLICK"))
        waitFor { shadowOf(context).peekNextStartedActivity() != null }

        assertEquals("com.example.maps", shadowOf(context).nextStartedActivity.component?.packageName)
    }

    @Test
    fun appStartStartsTheService() {
        // before() is called ahead of building the activity and after() once setup has run,
        // bracketing MainActivity's start.
        val services = air3.air3xctaddon.MainScreenServices().apply { before() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        services.after()

        // The first service the app started must be LogMonitorService.
        assertEquals(LogMonitorService::class.java.name, shadowOf(context).nextStartedService.component?.className)
    }

    @Test
    fun launchInBackgroundBringsTheFlightAppBack() {
        FlightAppBroadcaster.installApp(context, "com.example.maps")
        startService(row("TAKEOFF", "LaunchApp", "com.example.maps", launchInBackground = true))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        waitFor { shadowOf(context).peekNextStartedActivity() != null }
        // Taking this intent off the queue lets the next assertion see only what starts
        // afterwards.
        assertEquals("com.example.maps", shadowOf(context).nextStartedActivity.component?.packageName)
        // The flight app is started only after the looper clock moves on; one second of looper
        // time is enough for it to come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(FlightAppBroadcaster.PACKAGE, shadowOf(context).nextStartedActivity.component?.packageName)
    }

    @Test
    fun safeLandingRowPromptsAndItsCancelStopsTheTimeout() {
        val service = startService(row("TAKEOFF", "SafeLandingReporting", "Landed safely||+41790000000|true"))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        waitFor { shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(SafeLandingDialogActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The prompt also posts notification id 2, which the cancel below must remove.
        assertNotNull(notifications.getNotification(2))
        // Captured now, because the cancel is checked on this same job object.
        val timeout = service.safeLandingTimeoutJob!!
        assertTrue(timeout.isActive)

        // The cancel is addressed to the app's own package, as the add-on's own cancel actions are
        // in this file.
        context.sendBroadcast(Intent("air3.air3xctaddon.CANCEL_SAFE_LANDING").setPackage(context.packageName))
        waitFor { timeout.isCancelled }
        assertNull(notifications.getNotification(2))
    }

    @Test
    fun obsoleteSafeLandingTaskRowShowsTheObsoleteToast() {
        // This task type is still run, but it only shows the obsolete-task toast.
        startService(row("TAKEOFF", "SendMessageAndPositionSafeLanding", "12345|Landed"))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(context.getString(air3.air3xctaddon.R.string.task_obsolete_safe_landing), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelledTracklogUploadStopsItsJobAndBringsTheFlightAppBack() {
        val service = startService(row("TAKEOFF", "ExportTracklog", "leonardo_pgforum", userName = "anna"))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        // The job key is the server key and user name joined by an underscore, the same pair the
        // cancel intent below carries as extras.
        waitFor { service.tracklogUploadJobs.containsKey("leonardo_pgforum_anna") }
        // Read before cancelling, since the cancel also removes the entry from the map.
        val upload = service.tracklogUploadJobs.getValue("leonardo_pgforum_anna")
        context.sendBroadcast(Intent("air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD").setPackage(context.packageName)
            .putExtra("serverKey", "leonardo_pgforum").putExtra("userName", "anna"))

        // Cancelling both stops the job and starts the flight app, and the map is left empty.
        waitFor { upload.isCancelled && shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(FlightAppBroadcaster.PACKAGE, shadowOf(context).nextStartedActivity.component?.packageName)
        assertTrue(service.tracklogUploadJobs.isEmpty())
    }

    @Test
    fun varioRowAndNotificationActionsStartAndStopDetectionOnTheBoundVarioService() {
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Accelerometer, gyroscope and pressure sensors are registered with the shadow
        // SensorManager before VarioService is created.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE).forEach {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(it))
        }
        DataStoreHolder.initialize(context)
        // The vario-sound preference is stored as true in the shared DataStore before either
        // service runs.
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_instant_lift_vario_sound")] = true } }
        // Created but not started: LogMonitorService reaches it only by binding.
        val vario = Robolectric.buildService(VarioService::class.java).create()
        // Any bind to VarioService's component gets this instance's binder, so the service under
        // test drives the same object the test queries with isVarioActive.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, VarioService::class.java), vario.get().onBind(Intent()))
        // The weak-lift row's event name is lowercase, exactly as the later sendEvent call spells
        // it.
        startService(row("TAKEOFF", "START_INSTANT_VARIO", ""), row("toggleweaklift", "TOGGLE_WEAKLIFT", ""))

        FlightAppBroadcaster.sendEvent(context, "TAKEOFF")
        waitFor { vario.get().isVarioActive() }
        waitFor { ShadowToast.getTextOfLatestToast() == "XCT Addon Vario ON" }
        // the service's notification: its toggle stops the vario, its start starts it again
        context.sendBroadcast(Intent("air3.air3xctaddon.TOGGLE_VARIO").setPackage(context.packageName))
        waitFor { !vario.get().isVarioActive() }
        context.sendBroadcast(Intent("air3.air3xctaddon.START_VARIO").setPackage(context.packageName))
        waitFor { vario.get().isVarioActive() }
        // the weak-lift row switches weak lift on for the vario sound
        FlightAppBroadcaster.sendEvent(context, "toggleweaklift")
        // Each poll reads a fresh DataStore snapshot, so the wait ends as soon as the write lands.
        waitFor { runBlocking { DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_weak_lift")] } == true }
        // tearDown only destroys the LogMonitorService controller, so the vario controller is
        // destroyed here.
        vario.destroy()
    }
}
