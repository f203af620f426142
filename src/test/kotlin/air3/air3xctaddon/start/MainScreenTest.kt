/*
 * Exercises MainActivity's main screen on Robolectric through Compose. A test opens a folder by
 * its text, edits its rows through tagged controls, and reads the result back from Room with rows.
 * Tags carry the row's index in the shown folder, such as event_0 or delete_1, so the same tag
 * points at a different row once rows are added or moved. Each change is saved asynchronously, so
 * every step waits on the stored rows before the next one. Settings are written and read through
 * DataStoreHolder, to switch GoPro on and to observe weak lift.
 */
package air3.air3xctaddon.start

import air3.air3xctaddon.AboutActivity
import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.MainScreenServices
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import air3.air3xctaddon.database.DataStoreHolder
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Order 0 makes this the outer rule, so it is in place before the compose rule launches
     * MainActivity and stays until after the activity ends.
     */
    @get:Rule(order = 0)
    val services = MainScreenServices()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun closeDatabase() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    /**
     * Reads the rows of every folder straight from the database under runBlocking, using the
     * activity as the context.
     */
    private fun rows(): List<EventConfig> = runBlocking { AppDatabase.getDatabase(rule.activity).eventConfigDao().getAll() }

    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { check() }

    @Test
    fun aRowIsAddedEditedMovedDisabledAndDeletedInItsFolder() {
        // The sound picker lists this file by name; its content is never read by the test.
        File(rule.activity.getExternalFilesDir(null), "Sounds").apply { mkdirs() }.resolve("beep.mp3").writeText("x")
        rule.onNodeWithText("Play sound").performClick()
        rule.onNodeWithTag("add_row").performClick()
        // The new row's tagged controls appear only once the row is saved and shown, hence the
        // wait for event_0.
        waitFor { rule.onAllNodes(hasTestTag("event_0")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("event_0").performClick()
        rule.onNodeWithText("LANDING").performClick()
        // singleOrNull also confirms that the add made exactly one row.
        waitFor { rows().singleOrNull()?.event == "LANDING" }
        rule.onNodeWithTag("action_0").performClick()
        // The same text is on screen more than once; onLast takes the last match, the entry in the
        // opened menu.
        rule.onAllNodes(hasText("Play sound")).onLast().performClick()
        waitFor { rows().single().taskType == "Sound" }
        rule.onNodeWithText("Select sound").performClick()
        rule.onNodeWithText("beep.mp3").performClick()
        waitFor { rows().single().taskData == "beep.mp3" }
        assertEquals("Sound", rows().single().taskType)
        // The row keeps the folder it was added in as configGroup after its task type changes.
        assertEquals("Play sound", rows().single().configGroup)
        rule.onNodeWithTag("volume_0").performClick()
        rule.onNodeWithText("PERCENTAGE").performClick()
        waitFor { rows().single().volumeType == VolumeType.PERCENTAGE }
        rule.onNodeWithTag("percent_0").performClick()
        rule.onNodeWithText("60%").performClick()
        waitFor { rows().single().volumePercentage == 60 }
        rule.onNodeWithTag("count_0").performClick()
        rule.onNodeWithText("3x").performClick()
        waitFor { rows().single().playCount == 3 }

        // A second row gives the first one somewhere to move.
        rule.onNodeWithTag("add_row").performClick()
        waitFor { rule.onAllNodes(hasTestTag("event_1")).fetchSemanticsNodes().isNotEmpty() }
        // The LANDING row is tracked by id, because its index changes with the drag.
        val landing = rows().single { it.event == "LANDING" }.id
        // Drags the first row's handle 600 px down in two moves, past the second row.
        rule.onNodeWithTag("drag_0").performTouchInput { down(center); moveBy(Offset(0f, 200f)); moveBy(Offset(0f, 400f)); up() }
        // The move counts as saved once the LANDING row is last in getAll's result.
        waitFor { rows().map { it.id }.last() == landing }
        // The screen must also show the moved row at index 1 before tag _1 is used on it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag("action_1") and hasText("beep.mp3")).fetchSemanticsNodes().isNotEmpty() }

        // After the move, enabled_1 and delete_1 act on the LANDING row.
        rule.onNodeWithTag("enabled_1").performClick()
        waitFor { !rows().single { it.id == landing }.isEnabled }
        rule.onNodeWithTag("delete_1").performClick()
        waitFor { rows().none { it.id == landing } }
        // The untouched row remains.
        assertEquals(1, rows().size)
    }

    @Test
    fun theButtonsUnderTheListLeaveAFolderAndCloseTheApp() {
        rule.onNodeWithText("Play sound").performClick()
        rule.onNodeWithText("Main screen").performClick()
        rule.onNodeWithText("Close app").performClick()
        // Close app finishes the activity after the folder is left through Main screen.
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun aGoProRowTakesTheChosenCameraCommand() {
        rule.onNodeWithText("Go Pro").performClick()
        // turned off: the folder's setup dialog opens the GoPro screen instead
        rule.onNodeWithText("OK").performClick()
        // With GoPro off, OK starts the GoPro configuration activity; nextStartedActivity is null
        // if nothing started.
        assertEquals("air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity", shadowOf(rule.activity).nextStartedActivity.component?.className)
        // GoPro is switched on directly in the DataStore under enable_go_pro, so the folder then
        // opens to its rows.
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_go_pro")] = true } }
        rule.onNodeWithText("Go Pro").performClick()
        rule.onNodeWithTag("add_row").performClick()
        waitFor { rule.onAllNodes(hasTestTag("action_0")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("action_0").performClick()
        rule.onNodeWithText("Toggle GoPro Recording").performClick()
        waitFor { rows().singleOrNull()?.taskType == "TOGGLE_GOPRO_RECORDING" }
        assertEquals("Go Pro", rows().single().configGroup)
        // A camera command row is stored with an empty taskData.
        assertEquals("", rows().single().taskData)
    }

    @Test
    fun aWeakLiftRowsPlayButtonTogglesWeakLift() {
        // Inserts a LANDING row of type TOGGLE_WEAKLIFT with position 0 into the Vario folder, so
        // it is shown at index 0.
        runBlocking { AppDatabase.getDatabase(rule.activity).eventConfigDao().insert(EventConfig(0, "LANDING", "TOGGLE_WEAKLIFT", "",
            VolumeType.SYSTEM, 100, 1, 0, null, null, configGroup = "Vario")) }
        // The insert must be visible before the folder is opened.
        waitFor { rows().size == 1 }
        rule.onNodeWithText("Vario").performClick()
        waitFor { rule.onAllNodes(hasTestTag("play_0")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("play_0").performClick()
        // The play button of this row writes enable_weak_lift as true in the DataStore; the key
        // reads null until it is written.
        waitFor { runBlocking { DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_weak_lift")] } == true }
    }

    @Test
    fun theMenuOpensAbout() {
        rule.onNodeWithTag("menu").performClick()
        rule.onNodeWithText("About").performSemanticsAction(SemanticsActions.OnClick)
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, started.component?.className)
    }
}
