/*
 * Checks Zello push-to-talk handling: a press, its release after the configured timeout, release
 * on a second stroke, and no action while Zello is disabled. settings writes the Zello flags to
 * the data store. sendZelloEvent runs the whole path from a flight-app Zello event through
 * LogMonitorService to the ZELLO_PTT row, while fire calls zelloPttClick on that row directly. The
 * Zello app's side is the ZelloStandIn installed here, whose actions() list records each press and
 * release.
 */
package air3.air3xctaddon.zello

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.sound.VolumeType
import air3.air3xctaddon.zelloPttClick
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import stubs.zello.ZelloStandIn
import xctrack.FlightAppBroadcaster

@RunWith(RobolectricTestRunner::class)
class ZelloPttTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new test instance for each test, so each test starts with its own freshly
     * installed recorder.
     */
    private val zello = ZelloStandIn(app).install()
    private val row = EventConfig(1, "Zello", "ZELLO_PTT", "", VolumeType.SYSTEM, 100, 1, 0, "", "", configGroup = "Zello")

    private fun settings(enabled: Boolean, timeoutSeconds: Int) = runBlocking {
        DataStoreHolder.initialize(app)
        DataStoreHolder.getDataStore().edit {
            it[booleanPreferencesKey("enable_zello")] = enabled
            // The timeout is always switched on; tests differ only in enable_zello and the
            // timeout's length.
            it[booleanPreferencesKey("enable_timeout")] = true
            it[intPreferencesKey("timeout_second_stroke")] = timeoutSeconds
        }
    }

    private var engine: ServiceController<LogMonitorService>? = null

    @After
    fun tearDown() {
        engine?.destroy()
        // Clears the cached database instance between tests.
        AppDatabase.INSTANCE = null
    }

    /** The flight-app's Zello event, through the event engine to the ZELLO_PTT row. */
    private fun sendZelloEvent() {
        FlightAppBroadcaster.install(app)
        runBlocking {
            AppDatabase.getDatabase(app).eventDao().insertEvent(EventEntity(name = "Zello", displayName = "Zello", category = "test"))
            AppDatabase.getDatabase(app).eventConfigDao().insert(row.copy(id = 0))
        }
        engine = Robolectric.buildService(LogMonitorService::class.java).create().startCommand(0, 1)
        app.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        // Sending the event before a receiver for the Zello action is registered would lose it,
        // hence this wait after the UPDATE_EVENTS broadcast.
        air3.air3xctaddon.waitWithLooperClock(10_000) { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("air3.air3xctaddon.Zello") } }
        FlightAppBroadcaster.sendEvent(app, "Zello")
        air3.air3xctaddon.waitWithLooperClock(10_000) { zello.actions().isNotEmpty() }
    }

    private fun fire() {
        // Each call builds a new ZelloHandler, so the pressed state the second stroke relies on is
        // kept outside any one handler.
        runBlocking { zelloPttClick(row, ZelloHandler(app), CoroutineScope(Dispatchers.IO)) }
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun zelloEventPressesAndTheTimeoutReleases() {
        settings(enabled = true, timeoutSeconds = 1)
        sendZelloEvent()
        assertEquals(listOf(ZelloStandIn.PTT_DOWN), zello.actions())
        // the timeout runs on the main looper's clock: still pressed most of a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(listOf(ZelloStandIn.PTT_DOWN), zello.actions())
        // The release must then come once the rest of the second passes.
        air3.air3xctaddon.waitWithLooperClock(10_000) { zello.actions().size == 2 }
        assertEquals(listOf(ZelloStandIn.PTT_DOWN, ZelloStandIn.PTT_UP), zello.actions())
    }

    @Test
    fun secondStrokeReleasesBeforeTheTimeout() {
        // A 30 s timeout cannot fire during the test, so the release can only come from the second
        // stroke.
        settings(enabled = true, timeoutSeconds = 30)
        fire()
        fire()
        assertEquals(listOf(ZelloStandIn.PTT_DOWN, ZelloStandIn.PTT_UP), zello.actions())
    }

    @Test
    fun withZelloDisabledNothingIsSent() {
        settings(enabled = false, timeoutSeconds = 1)
        fire()
        // Not even the press is sent.
        assertEquals(emptyList<String?>(), zello.actions())
    }
}
