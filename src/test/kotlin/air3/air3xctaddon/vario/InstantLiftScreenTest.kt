package air3.air3xctaddon.vario

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity
import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

/** The Instant Lift & Vario Sound screen: enable the feature, then start and stop the vario from it. */
@RunWith(RobolectricTestRunner::class)
class InstantLiftScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var controller: ServiceController<VarioService>

    @Before
    fun setUp() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
        // Before the screen opens, so isInstantLiftAndVarioSoundEnabled reads an initialized
        // repository.
        SettingsRepository.initialize(app)
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Sensors must be present before the service is created.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE).forEach {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(it))
        }
        // The sensor permissions the vario asks for.
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
        // Starts from empty settings apart from the AIR3 flag, which gates the enable switch.
        runBlocking { DataStoreHolder.getDataStore().edit { it.clear(); it[booleanPreferencesKey("is_air3_device")] = true } }
        // The service exists before binding, so the binder below wraps this instance.
        controller = Robolectric.buildService(VarioService::class.java).create()
        // bindService from the screen returns this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VarioService::class.java), VarioServiceBinder(controller.get())
        )
    }

    @After
    fun tearDown() {
        controller.destroy()
        // Removes the AIR3 flag and the enable setting so the next test starts from empty
        // settings.
        runBlocking { DataStoreHolder.getDataStore().edit { it.clear() } }
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    /**
     * Both buttons can be present while disabled, so the test waits for the enabled one.
     */
    private fun enabledNode(text: String): SemanticsMatcher = hasText(text) and isEnabled()

    @Test
    fun theVarioIsStartedAndStoppedFromTheScreen() {
        val service = controller.get()
        ActivityScenario.launch(InstantLiftAndVarioSoundActivity::class.java).use {
            // The switch is offered once the screen has read that this is an AIR3 device.
            val enableSwitch = isToggleable() and isEnabled() and hasAnySibling(hasText("Enable instant lift vario sound"))
            rule.waitUntil(10_000) { rule.onAllNodes(enableSwitch).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(enableSwitch).performClick()

            // Enabling adds the vario rows, then warns about the feature.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("OK")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("OK").performClick()
            // The switch writes through SettingsRepository.
            assertTrue(SettingsRepository.isInstantLiftAndVarioSoundEnabled())
            val configs = runBlocking { AppDatabase.getDatabase(app).eventConfigDao().getAll() }
            // Enabling adds an event row that starts the instant vario on TAKEOFF.
            assertTrue(configs.any { it.event == "TAKEOFF" && it.taskType == "START_INSTANT_VARIO" })

            // The test button starts detection on the bound service ...
            rule.waitUntil(10_000) { rule.onAllNodes(enabledNode("Start instant lift vario test")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(enabledNode("Start instant lift vario test")).performClick()
            // Detection is now running on the bound service, whatever the screen shows yet.
            rule.waitUntil(10_000) { service.isVarioActive() }

            // ... and, once the screen shows it running (the view model reads the service back after
            // a short delay), stops it again.
            rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); rule.onAllNodes(enabledNode("Stop instant lift vario test")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(enabledNode("Stop instant lift vario test")).performClick()
            // The stop reaches the same service instance.
            rule.waitUntil(10_000) { !service.isVarioActive() }
        }
    }
}
