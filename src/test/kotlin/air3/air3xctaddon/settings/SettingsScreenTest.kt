/*
 * Drives the settings screens through Compose on Robolectric and checks what they store: a pilot
 * name in SettingsRepository, and a launch-app task with its event row in the Room database. Each
 * test starts from a cleared database reference and emptied DataStores. It launches activities
 * with ActivityScenario and acts on nodes found by their visible text. It then polls the stored
 * data with waitFor, because the screens save on coroutines that may finish after the click
 * returns. The second test chains three launches, so each step relies on what the one before it
 * saved.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import androidx.datastore.preferences.core.edit
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs both before and after each test, so neither an earlier test nor a screen that is still
     * running leaves settings or rows behind.
     */
    @Before
    @After
    fun freshDatabaseAndSettings() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
        // The repository is set up again for the application before any screen reads it.
        SettingsRepository.initialize(app)
        // Both DataStores are emptied under runBlocking, so the clear has finished before the test
        // body starts.
        runBlocking { DataStoreHolder.getDataStore().edit { it.clear() }; DataStoreHolder.getSettingsDataStore().edit { it.clear() } }
    }

    /**
     * Polls check through the compose rule for up to 10 000 ms and fails the test on timeout.
     */
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { check() }

    @Test
    fun pilotNameIsSavedFromTheSettingsScreen() {
        ActivityScenario.launch(SettingsActivity::class.java).use {
            rule.onNodeWithText("Add pilot name").performClick()
            // The dialog has a single text field, so hasSetTextAction matches it alone; a second
            // field would make onNode fail.
            rule.onNode(hasSetTextAction()).performTextInput("Anna Flyer")
            rule.onNodeWithText("Ok").performClick()
            // The stored value is awaited first, then the summary line on screen is checked.
            waitFor { SettingsRepository.getPilotName() == "Anna Flyer" }
            rule.onNodeWithText("Pilot name: Anna Flyer").assertExists()
        }
    }

    /**
     * Registers an installed package whose label is label, together with a launcher activity, so
     * that a MAIN/LAUNCHER query limited to that package resolves to it.
     */
    private fun installApp(pkg: String, label: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; enabled = true; nonLocalizedLabel = label }
        })
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
    }

    @Test
    fun aLaunchAppTaskIsSavedWithItsRowThenListedEditedAndDeleted() {
        val pkg = "com.example.maps"
        installApp(pkg, "Maps")
        // A second app gives the later edit another target to choose.
        installApp("com.example.vario", "Vario")
        val db = AppDatabase.getDatabase(app)

        ActivityScenario.launch(LaunchAppConfigActivity::class.java).use {
            rule.onNodeWithText("Select app to launch").performClick()
            rule.onNodeWithText("Maps").performClick()
            // This is the only toggle on the screen; the launchInBackground assertion below shows
            // that it sets the background flag.
            rule.onNode(isToggleable()).performClick()
            rule.onNodeWithText("Confirm").performClick()
            // The event row is awaited rather than the task, so that both have been written before
            // the reads below.
            waitFor { runBlocking { db.eventConfigDao().getAll() }.any { it.taskData == pkg } }
        }
        val task = runBlocking { db.taskDao().getAll() }.single { it.taskType == "LaunchApp" }
        assertEquals(pkg, task.taskData)
        assertTrue(task.launchInBackground)
        val row = runBlocking { db.eventConfigDao().getAll() }.single { it.taskData == pkg }
        // A new launch-app row fires on TAKEOFF and sits in the App launch folder.
        assertEquals(listOf("TAKEOFF", "LaunchApp", pkg, "App launch"), listOf(row.event, row.taskType, row.taskData, row.configGroup))

        // Editing the task to another app moves its row along.
        ActivityScenario.launch(SettingsActivity::class.java).use { settings ->
            waitFor { rule.onAllNodes(hasText("Launch Maps in the background")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Launch Maps in the background").performClick()
            var editor: Intent? = null
            // The click starts the editor for a result; the test takes its intent from the shadow
            // activity and polls, because the start may come after the click returns.
            waitFor { settings.onActivity { editor = shadowOf(it).nextStartedActivityForResult?.intent }; editor != null }
            // Launching with that same intent opens the editor on the existing task.
            ActivityScenario.launch<LaunchAppConfigActivity>(editor).use {
                rule.onNodeWithText("Select app to launch").performClick()
                rule.onNodeWithText("Vario").performClick()
                rule.onNodeWithText("Confirm").performClick()
                waitFor { runBlocking { db.eventConfigDao().getAll() }.any { it.taskData == "com.example.vario" } }
            }
        }
        // Exactly one row is left, now for Vario, so the edit replaced the Maps row instead of
        // adding a second one.
        assertEquals(listOf("com.example.vario"), runBlocking { db.eventConfigDao().getAll() }.map { it.taskData })

        ActivityScenario.launch(SettingsActivity::class.java).use {
            waitFor { rule.onAllNodes(hasText("Launch Vario in the background")).fetchSemanticsNodes().isNotEmpty() }
            // The delete control is taken to be the clickable sibling of the row's label in the
            // unmerged tree; two clickable siblings would make onNode fail.
            rule.onNode(hasClickAction() and hasAnySibling(hasText("Launch Vario in the background")), useUnmergedTree = true).performClick()
            waitFor { runBlocking { db.taskDao().getAll() }.none { it.taskType == "LaunchApp" } }
            // Deleting the task removes its event rows as well.
            waitFor { runBlocking { db.eventConfigDao().getAll() }.isEmpty() }
        }
    }
}
