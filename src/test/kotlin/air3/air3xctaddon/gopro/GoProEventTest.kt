/*
 * Runs the event engine of LogMonitorService under Robolectric and checks that flight-app events
 * reach their actions. A TAKEOFF row in the "Go Pro" group must make the bound GoProService send
 * its start command to the camera. Each ZelloTimeOut broadcast must flip the "enable_timeout"
 * DataStore flag and show a matching toast. startEngine stores the event and an optional row,
 * starts the service, sends the update broadcast and waits until a receiver for the event's action
 * exists; only after that may a test send the event. Services are collected and destroyed after
 * each test, and the database singleton is reset.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.sound.VolumeType
import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import air3.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import stubs.gopro.GoProCameraStandIn
import xctrack.FlightAppBroadcaster

/** Flight-app events reaching the GoPro and Zello trigger actions through the event engine. */
@RunWith(RobolectricTestRunner::class)
class GoProEventTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Every service a test builds is added here, so tearDown destroys it even when an assertion
     * fails first.
     */
    private val services = mutableListOf<ServiceController<*>>()

    @After
    fun tearDown() {
        // Reversed so that the engine, started last, is destroyed before the GoPro service it was
        // bound to.
        services.reversed().forEach { it.destroy() }
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    private fun startEngine(event: String, taskType: String?) {
        FlightAppBroadcaster.install(app)
        val db = AppDatabase.getDatabase(app)
        runBlocking {
            db.eventDao().insertEvent(EventEntity(name = event, displayName = event, category = "test"))
            // Positional arguments give the row an empty task data, system volume at 100 percent,
            // one play, position 0, and no chat id or group name.
            if (taskType != null) db.eventConfigDao().insert(EventConfig(0, event, taskType, "", VolumeType.SYSTEM, 100, 1, 0, null, null, configGroup = "Go Pro", isEnabled = true))
        }
        // Creates the service and delivers a start command with no flags and start id 1.
        services += Robolectric.buildService(LogMonitorService::class.java).create().startCommand(0, 1)
        // After this broadcast the test waits for a receiver to be registered for the event's
        // action, which is the cue that the engine is ready.
        app.sendBroadcast(Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        // The action checked is "air3.air3xctaddon." plus the event name, for example
        // air3.air3xctaddon.TAKEOFF.
        waitFor { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("air3.air3xctaddon.$event") } }
    }

    private fun waitFor(millis: Long = 10_000, condition: () -> Boolean) = air3.air3xctaddon.waitWithLooperClock(millis, condition)

    @Test
    fun takeoffRowStartsRecordingOnTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val camera = GoProCameraStandIn(app).install()
        SettingsRepository.initialize(app)
        SettingsRepository.saveSelectedGoProAddress(camera.address)
        val goPro = Robolectric.buildService(GoProService::class.java).create()
        services += goPro
        // Robolectric hands GoProService's binder to bindService only when this component is
        // mapped to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, GoProService::class.java), goPro.get().onBind(null))
        startEngine("TAKEOFF", "START_GOPRO_RECORDING")

        FlightAppBroadcaster.sendEvent(app, "TAKEOFF")
        // The event is handled asynchronously, so the camera's command list is polled, with twice
        // the default time limit.
        waitFor(20_000) { camera.commandHex().contains("03 01 01 01") }
        // the engine lets the camera service go once it answered
        waitFor { shadowOf(app).unboundServiceConnections.isNotEmpty() }
        // Checked only after the unbind has been seen.
        assertTrue(goPro.get().isRecording)
    }

    @Test
    fun zelloTimeoutEventSwitchesTheTimeoutAndSaysSo() {
        startEngine("ZelloTimeOut", null)
        val key = booleanPreferencesKey("enable_timeout")
        // The value is null while the key is unset, so the waits compare with true and false
        // rather than negating it.
        fun timeout() = runBlocking { DataStoreHolder.getDataStore().data.first()[key] }
        // Starting from false means the first broadcast must turn the flag on.
        runBlocking { DataStoreHolder.getDataStore().edit { it[key] = false } }

        app.sendBroadcast(Intent("air3.air3xctaddon.ZelloTimeOut"))
        waitFor { timeout() == true && ShadowToast.getTextOfLatestToast() == "Zello timeout enabled" }
        // The same broadcast a second time must switch the flag back, so the action toggles rather
        // than sets.
        app.sendBroadcast(Intent("air3.air3xctaddon.ZelloTimeOut"))
        waitFor { timeout() == false && ShadowToast.getTextOfLatestToast() == "Zello timeout disabled" }
    }
}
