package air3.air3xctaddon.start

import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.MainScreenServices
import air3.air3xctaddon.database.AppDatabase
import android.Manifest
import android.app.Application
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

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun onAnAir3TheFirstStartOffersInstantLiftAndEnablingItSeedsTheVarioRows() {
        ShadowBuild.setBrand(app.getString(air3.air3xctaddon.R.string.brand_air3))
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitUntil(10_000) { shown("Enable now") }
            rule.onNodeWithText("Enable now").performSemanticsAction(SemanticsActions.OnClick)
            val db = AppDatabase.getDatabase(app)
            // the notice about the instant vario follows once everything is stored
            rule.waitUntil(20_000) { var on = false; scenario.onActivity { on = it.showNoticeDialog.value }; on }
            val rows = runBlocking { db.eventConfigDao().getAll() }
            assertEquals(setOf("Vario"), rows.map { it.configGroup }.toSet())
            assertEquals(mapOf("TAKEOFF" to "START_INSTANT_VARIO", "LANDING" to "STOP_INSTANT_VARIO",
                "togglevario" to "START_STOP_INSTANT_VARIO_TOGGLE", "toggleweaklift" to "TOGGLE_WEAKLIFT"),
                rows.associate { it.event to it.taskType })
            val tasks = runBlocking { db.taskDao().getAll() }.map { it.taskType }
            assertTrue(tasks.containsAll(listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE")))
        }
        // answered once: the next start goes straight to the main screen
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { shown("Vario") }
            assertTrue(!shown("Enable now"))
        }
    }
}
