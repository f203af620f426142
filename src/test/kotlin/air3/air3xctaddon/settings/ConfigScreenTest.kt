/*
 * Exercises the configuration screen end to end under Robolectric. One test opens it from the main
 * screen's menu, exports a stored row to the Config folder, deletes the rows and imports the file
 * back through a picker result handed back by hand. The other test unlocks the hidden logging
 * button and checks that a flight-app broadcast lands in the log file. Before and after every test
 * the database singleton is cleared and the Config folder removed, and a VarioService is built and
 * mapped so that binding to it yields a binder.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.R
import air3.air3xctaddon.configuration.ConfigActivity
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import air3.air3xctaddon.sound.VolumeType
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.provider.DocumentsContract
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConfigScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter rather than a stored value, so that after the singleton is reset each access
     * fetches the current database.
     */
    private val db get() = AppDatabase.getDatabase(app)

    /**
     * Runs both before and after each test: before, so leftovers from earlier tests are gone, and
     * after, so this test's files and database do not carry over.
     */
    @Before
    @After
    fun freshDatabase() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
        // Exports are written here; removing the folder lets the test expect exactly one file.
        File(app.getExternalFilesDir(null), "Config").deleteRecursively()
    }

    @Before
    fun varioServiceBinds() {
        // Robolectric hands a bound service's binder over only when it is told which one.
        val service = Robolectric.buildService(VarioService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VarioService::class.java), VarioServiceBinder(service))
    }

    // The screen's coroutines run on the main looper, which Robolectric runs only when it is idled.
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    private fun rows() = runBlocking { db.eventConfigDao().getAll() }

    @Test
    fun theMenuOpensTheScreenThatExportsARowAndImportsItBack() {
        runBlocking {
            // A task and a matching row in the "App launch" group give the export content and give
            // the import something to compare against.
            db.taskDao().saveTask(Task(taskType = "LaunchApp", taskData = "com.example.maps", taskName = "Maps", launchInBackground = true))
            db.eventConfigDao().insert(EventConfig(id = 0, event = "TAKEOFF", taskType = "LaunchApp", taskData = "com.example.maps",
                volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0, telegramChatId = null,
                telegramGroupName = "Maps", configGroup = "App launch"))
        }
        // Clicking the menu entry only records the next Intent under Robolectric; the Intent is
        // read back here and launched separately below.
        val opened = ActivityScenario.launch(MainActivity::class.java).use { main ->
            rule.onNodeWithTag("menu").performClick()
            rule.onNodeWithText("Configuration").performSemanticsAction(SemanticsActions.OnClick)
            var next: Intent? = null
            main.onActivity { next = shadowOf(it).nextStartedActivity }
            // Fails the test if the click started no activity.
            next!!
        }
        assertEquals(ConfigActivity::class.java.name, opened.component?.className)

        ActivityScenario.launch<ConfigActivity>(opened).use { screen ->
            val folder = File(app.getExternalFilesDir(null), "Config")
            rule.onNodeWithText("Export configuration").performClick()
            rule.onNodeWithText(app.getString(R.string.select_export_content)).assertExists()
            rule.onNodeWithText("Export").performClick()
            waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Configuration exported") == true }
            // single() fails on zero or several files, which the cleared folder rules out
            // beforehand.
            val exported = folder.listFiles()!!.single()
            assertTrue(exported.name.startsWith("AIR3_XCT_Addon_config_"))

            // Clearing the rows means that whatever the import produces can only be restored data.
            runBlocking { db.eventConfigDao().deleteAll() }
            rule.onNodeWithText("Import configuration").performClick()
            screen.onActivity {
                val picker = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
                // the system picker hands back the file as a document of the app's own provider, read through it
                val picked = DocumentsContract.buildDocumentUri("air3.air3xctaddon.documents", exported.absolutePath)
                // Returns RESULT_OK with the document Uri as the data, as the system picker would.
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
            }
            rule.onNodeWithText(app.getString(R.string.select_import_content)).assertExists()
            rule.onNodeWithText("OK").performClick()
            waitFor { rows().isNotEmpty() }
            // Exactly one row must come back, carrying the exported field values.
            val row = rows().single()
            assertEquals(listOf("TAKEOFF", "LaunchApp", "com.example.maps", "App launch"),
                listOf(row.event, row.taskType, row.taskData, row.configGroup))
            waitFor { shadowOf(app).broadcastIntents.any { it.action == "air3.air3xctaddon.UPDATE_EVENTS" } }
        }
    }

    @Test
    fun theHiddenLoggingButtonRecordsAFlightAppBroadcast() {
        ActivityScenario.launch(ConfigActivity::class.java).use {
            // the logging button shows after seven taps on the card
            repeat(7) { rule.onNodeWithText("Exported files are saved in the app's Config folder").performClick() }
            rule.onNodeWithText("Start logging").performClick()
            waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Logging started") == true }
            // Sends an event name and a value the way the flight app would.
            xctrack.FlightAppBroadcaster.sendEvent(app, "TAKEOFF", "1200 m")
            // Idling delivers the broadcast so it is logged before logging stops.
            shadowOf(Looper.getMainLooper()).idle()
            rule.onNodeWithText("Stop logging").performClick()
            // The Logs folder must hold exactly one file, read in full after logging stopped.
            val log = File(app.getExternalFilesDir(null), "Logs").listFiles()!!.single().readText()
            // The log records both the full action string and the bare event name.
            assertTrue(log.contains("Action: org.xcontest.XCTrack.Event.TAKEOFF"))
            assertTrue(log.contains("Event Name: TAKEOFF"))
        }
    }
}
