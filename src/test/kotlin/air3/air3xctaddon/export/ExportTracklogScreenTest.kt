/*
 * Drives the tracklog export settings screen through Compose under Robolectric, against
 * TracklogServers started fresh for each test. Each test launches ExportTracklogActivity with
 * ActivityScenario and works the form through the compose rule. It then checks what
 * SettingsRepository, the Room tables and the servers hold. waitFor polls while idling the main
 * looper and Compose. pick answers the document picker the screen started. tearDown removes the
 * ExportTracklog tasks and event rows, one saved account and the folder URI, since these persist
 * across tests.
 */
package air3.air3xctaddon.export

import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.settings.SettingsActivity
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.tracklog.TracklogServers

/** The tracklog export settings screen, as the settings open it, against the tracklog-servers stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp") // the whole add form on one screen
class ExportTracklogScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var servers: TracklogServers

    @Before
    fun setUp() {
        // start() returns the instance, so servers is running before any screen can reach it.
        servers = TracklogServers().start()
        // Initialized before any screen is launched, so the screens and the assertions read the
        // same settings.
        SettingsRepository.initialize(app)
    }

    @After
    fun tearDown() {
        servers.stop()
        // The database and the settings outlive a test: the rows and the account made here go again.
        val db = AppDatabase.getDatabase(app)
        runBlocking {
            // Only ExportTracklog rows are deleted; rows of other task types are left as they are.
            db.taskDao().getAll().filter { it.taskType == "ExportTracklog" }.forEach { db.taskDao().delete(it) }
            EventConfigQueries.getAll(db.eventConfigDao()).filter { it.taskType == "ExportTracklog" }.forEach { db.eventConfigDao().delete(it) }
        }
        SettingsRepository.clearTracklogExportConfig("vol_anna")
        // Clearing the folder means thePickedFolderIsWhereTracklogsAreLookedFor starts with no
        // folder chosen.
        SettingsRepository.saveTracklogFolderUri(null)
    }

    /**
     * Polls for up to 20 s; each round lets main-thread work and Compose settle and sleeps 50 ms
     * for background threads. check throws "timed out" once the deadline passes.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    /** Answers the picker the screen started with [uri]. */
    private fun pick(screen: ActivityScenario<ExportTracklogActivity>, uri: Uri) = screen.onActivity {
        // Takes the screen's recorded picker start; if the screen started none, started is null
        // and the next line fails.
        val started = shadowOf(it).nextStartedActivityForResult
        // Delivers RESULT_OK with the URI as the result data to the screen's result callback, as a
        // picker would.
        shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun anAddedAccountIsTestedAndSavedWithItsTaskAndLandingRow() {
        // The servers accept only "secret", so the first connection test with "wrong" fails on
        // purpose.
        servers.addAccount("vol.flights", "anna", "secret")
        ActivityScenario.launch(ExportTracklogActivity::class.java).use {
            compose.onNodeWithContentDescription("Add").performClick()
            // Taps the "TDD Cup" entry, then "Vol", before filling in the account.
            compose.onNodeWithText("TDD Cup").performClick()
            compose.onNodeWithText("Vol").performClick()
            // Fields are found by their label text together with a text-input action, which sets
            // them apart from plain labels.
            compose.onNode(hasSetTextAction() and hasText("Username")).performTextInput("anna")
            compose.onNode(hasSetTextAction() and hasText("Password")).performTextInput("wrong")
            compose.onNodeWithText("Test connection").performClick()
            // The failed connection test shows a ✗ mark; waiting for it proves the wrong password
            // was rejected before it is corrected.
            waitFor { compose.onAllNodes(hasText("✗", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasSetTextAction() and hasText("Password")).performTextReplacement("secret")
            compose.onNodeWithText("Add").performClick()
        }
        assertNotNull(SettingsRepository.getTracklogExportConfig("vol", "anna"))
        val db = AppDatabase.getDatabase(app)
        // The LANDING row is written asynchronously after the screen closes, hence the wait rather
        // than a direct read.
        waitFor { runBlocking { EventConfigQueries.getAll(db.eventConfigDao()) }.any { it.event == "LANDING" && it.taskData == "vol" } }
        val task = runBlocking { db.taskDao().getAll() }.single { it.taskType == "ExportTracklog" }
        // The saved task keeps the server key as taskData and the user as taskName.
        assertEquals("vol" to "anna", task.taskData to task.taskName)
        // Settings' task list opens the saved task in the editor, which loads it
        ActivityScenario.launch(SettingsActivity::class.java).use {
            // The row's text comes from the same string resource the settings list formats, with
            // the server shown as "Vol".
            val row = app.getString(R.string.task_export_tracklog, "Vol", "anna")
            // performScrollToNode throws until the list holds the row, so runCatching turns each
            // attempt into a success flag for waitUntil.
            compose.waitUntil(20_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(row, substring = true)) }.isSuccess }
            compose.onNodeWithText(row, substring = true).performClick()
            compose.waitUntil(20_000) { shadowOf(app).peekNextStartedActivity()?.component?.className == ExportTracklogActivity::class.java.name }
        }
        // Opening the editor with the intent Settings built shows "Save changes", the button for
        // an existing task.
        ActivityScenario.launch<ExportTracklogActivity>(shadowOf(app).nextStartedActivity).use { compose.onNodeWithText("Save changes").assertExists() }
    }

    @Test
    fun aTappedAccountOpensItsEditorAndSavesTheChanges() {
        SettingsRepository.saveTracklogExportConfig(
            "vol", "anna", "secret", "Wing", 15, null, 1, null, null, null, null, null, null, null, null, null, null, null, null
        )
        ActivityScenario.launch(ExportTracklogActivity::class.java).use {
            compose.onNodeWithText("anna").performClick()
            // Fields are found by their current text, which the editor has loaded from the saved
            // account.
            compose.onNode(hasSetTextAction() and hasText("Wing")).performTextReplacement("Ozone Zeno")
            compose.onNode(hasSetTextAction() and hasText("15")).performTextReplacement("30")
            compose.onNodeWithText("Save changes").performClick()
            val db = AppDatabase.getDatabase(app)
            // The LANDING row's appearance marks that saving finished before the scenario closes.
            waitFor { runBlocking { EventConfigQueries.getAll(db.eventConfigDao()) }.any { it.event == "LANDING" && it.taskData == "vol" } }
        }
        val saved = SettingsRepository.getTracklogExportConfig("vol", "anna")!!
        // The untouched password keeps "secret" while glider and upload delay take the new values.
        assertEquals(Triple("secret", "Ozone Zeno", 30), Triple(saved.pass, saved.glider, saved.uploadDelay))
    }

    @Test
    fun aPickedTracklogIsUploadedByHandAndShowsInTheUploadLog() {
        servers.addAccount("vol.flights", "anna", "secret")
        SettingsRepository.saveTracklogExportConfig(
            "vol", "anna", "secret", "Wing", 15, null, 1, null, null, null, null, null, null, null, null, null, null, null, null
        )
        // Twelve IGC fixes one minute apart, from 12:00:00 to 12:11:00. Each step lowers the
        // latitude digits by 90 and raises the longitude digits by 350.
        val fixes = (0 until 12).joinToString("\n") { "B12%02d00%07dN%08dEA0100001100".format(it, 4549172 - it * 90, 1145793 + it * 350) }
        // A minimal IGC file: the A record, a date header and the pilot header, then the fixes.
        val file = File(app.filesDir, "hand.igc").apply { writeText("AXCT0001\nHFDTE010125\nHFPLTPILOTINCHARGE:Anna\n$fixes\n") }
        ActivityScenario.launch(ExportTracklogActivity::class.java).use { screen ->
            compose.onNodeWithText("anna").assertExists()
            // Manual Upload opens a document picker, which pick answers with the file's URI.
            compose.onNodeWithContentDescription("Manual Upload").performClick()
            pick(screen, Uri.fromFile(file))
            // First the server must have received the file, then the screen must show the ✓ of
            // success.
            waitFor { servers.uploadsTo("vol.flights").isNotEmpty() }
            waitFor { compose.onAllNodes(hasText("✓", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
        // the upload log
        ActivityScenario.launch(ExportTracklogActivity::class.java).use {
            compose.onNodeWithText("Check log").performClick()
            waitFor { compose.onAllNodes(hasText("File: hand.igc")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("SUCCESS").assertExists()
        }
        assertEquals("hand.igc", servers.uploadsTo("vol.flights").single().fileName)
    }

    @Test
    fun thePickedFolderIsWhereTracklogsAreLookedFor() {
        // A document-tree URI as the folder picker returns it; the screen only stores it and reads
        // no files here.
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AXCTrack%2FTracklogs")
        ActivityScenario.launch(ExportTracklogActivity::class.java).use { screen ->
            compose.onNodeWithText("Select tracklog folder").performClick()
            pick(screen, tree)
            // Once a folder is set, the button offers to reconfigure it instead.
            compose.onNodeWithText("Reconfigure folder").assertExists()
        }
        // The setting holds the URI as a string, unchanged.
        assertEquals(tree.toString(), SettingsRepository.getTracklogFolderUri())
    }
}
