/*
 * Runs MainActivity's first start on Robolectric and checks the two flows it can open with. On a
 * device reporting the Air3 brand with both sensor permissions granted, accepting the offer stores
 * the vario tasks and rows and shows the instant vario notice. The flow then moves on, and the
 * offer does not return on the next launch. With the older package installed, the start instead
 * offers to open that package's settings or to exit. Screen state is read through shown, and every
 * step waits on the compose rule, since each dialog appears only after database work finishes.
 */
package air3.air3xctaddon.start

import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.MainScreenServices
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import android.Manifest
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val services = MainScreenServices()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun closeDatabase() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    /**
     * True when at least one node in the merged tree has exactly this text; unlike onNodeWithText
     * it does not fail when nothing matches, so it can be used inside waitUntil.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun onAnAir3TheFirstStartOffersInstantLiftAndEnablingItSeedsTheVarioRows() {
        // The brand comes from the app's own brand_air3 string, so the device matches whatever
        // value the app compares against.
        ShadowBuild.setBrand(app.getString(R.string.brand_air3))
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { shown("Enable now") }
            // performSemanticsAction with OnClick calls the click handler directly, without
            // injecting a touch.
            rule.onNodeWithText("Enable now").performSemanticsAction(SemanticsActions.OnClick)
            val db = AppDatabase.getDatabase(app)
            // the notice about the instant vario follows once everything is stored; its OK closes it
            rule.waitUntil(20_000) { shown(app.getString(R.string.instant_vario_warning_title)) }
            rule.onNodeWithText(app.getString(R.string.ok_button)).performSemanticsAction(SemanticsActions.OnClick)
            // The notice is awaited until it is gone, so that the next dialog is checked on its
            // own.
            rule.waitUntil(5_000) { !shown(app.getString(R.string.instant_vario_warning_title)) }
            // and the first-run flow goes on to the overlay permission
            assertTrue(shown(app.getString(R.string.vario_event_dialog_title)))
            val rows = runBlocking { db.eventConfigDao().getAll() }
            // Every seeded row sits in the Vario folder.
            assertEquals(setOf("Vario"), rows.map { it.configGroup }.toSet())
            // associate keeps one type per event, so this also requires exactly these four events;
            // a fifth event makes the maps differ.
            assertEquals(mapOf("TAKEOFF" to "START_INSTANT_VARIO", "LANDING" to "STOP_INSTANT_VARIO",
                "togglevario" to "START_STOP_INSTANT_VARIO_TOGGLE", "toggleweaklift" to "TOGGLE_WEAKLIFT"),
                rows.associate { it.event to it.taskType })
            val tasks = runBlocking { db.taskDao().getAll() }.map { it.taskType }
            // containsAll lets other tasks exist too; no task row is required for TOGGLE_WEAKLIFT.
            assertTrue(tasks.containsAll(listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE")))
        }
        // answered once: the next start goes straight to the main screen
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { shown("Vario") }
            // The absence is asserted only after Vario is shown, so the screen has composed first.
            assertTrue(!shown("Enable now"))
        }
    }

    @Test
    fun withTheOlderAddOnInstalledTheStartOffersToRemoveItOrExit() {
        // The older add-on's package is registered with only a bare ApplicationInfo.
        val old = "com.xc.air3xctaddon"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = old; applicationInfo = ApplicationInfo().apply { packageName = old }
        })
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitUntil(10_000) { shown(app.getString(R.string.choice_dialog_title)) }
            rule.onNodeWithText(app.getString(R.string.open_settings)).performSemanticsAction(SemanticsActions.OnClick)
            var activity: MainActivity? = null
            scenario.onActivity { activity = it }
            // nextStartedActivity pops the intent the button started; if nothing was started it is
            // null, and reading its action below throws.
            val settings = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
            // The data uri names the old package, so the system settings page opens on that
            // package.
            assertEquals("package:$old", settings.dataString)
            rule.onNodeWithText(app.getString(R.string.exit)).performSemanticsAction(SemanticsActions.OnClick)
            // isFinishing is read on the instance captured through onActivity.
            assertTrue(activity!!.isFinishing)
        }
    }
}
