/*
 * Tests MainViewModel directly, without a screen. Rows are added to folders, edited, moved within
 * their folder, disabled and deleted, and own events are added and removed. The model applies
 * changes asynchronously, so each call is followed by until, which polls eventConfigs or events
 * while idling the main looper. The database reference is cleared before and after each test, so
 * every model starts on a new database.
 */
package air3.air3xctaddon.start

import air3.air3xctaddon.Event
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.AppDatabase
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun freshDatabase() {
        AppDatabase.INSTANCE = null
    }

    @After
    fun closeDatabase() {
        // left open: the app's coroutines of the ended screen may still be querying it
        AppDatabase.INSTANCE = null
    }

    /**
     * Polls every 10 ms for up to 10 000 ms, running work posted to the main looper between polls;
     * on timeout, Kotlin's check fails with the name of the step.
     */
    private fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun rowsAreAddedEditedMovedAndDeletedInTheirFolder() {
        val vm = MainViewModel(app)
        vm.addEventConfig("Play sound")
        // The first row is saved before the other two are added, so it comes first in its folder.
        until("first row") { vm.eventConfigs.value.size == 1 }
        vm.addEventConfig("Vario")
        vm.addEventConfig("Play sound")
        until("three rows") { vm.eventConfigs.value.size == 3 }
        fun folder() = vm.eventConfigs.value.filter { it.configGroup == "Play sound" }
        // New rows start with the TAKEOFF event.
        assertEquals(listOf("TAKEOFF", "TAKEOFF"), folder().map { it.event })

        val first = folder()[0]
        vm.updateEventConfig(first.copy(event = "LANDING", taskType = "Sound", taskData = "beep.mp3"))
        until("edit") { folder()[0].event == "LANDING" }
        assertEquals("beep.mp3", folder()[0].taskData)

        val vario = vm.eventConfigs.value.single { it.configGroup == "Vario" }
        // Moves index 0 to index 1 within Play sound, given the folder's current list.
        vm.moveItem("Play sound", 0, 1, folder())
        until("move") { folder()[1].id == first.id }
        // the other folder's row keeps its place between them
        assertEquals(vario.position, vm.eventConfigs.value.single { it.configGroup == "Vario" }.position)
        // The adds gave positions 0, 1 and 2 with Vario at 1; after the move the Play sound rows
        // still hold 0 and 2, in swapped order.
        assertEquals(listOf(0, 2), folder().map { it.position })

        vm.updateEventConfig(folder()[1].copy(isEnabled = false))
        until("disable") { !folder()[1].isEnabled }
        // Handling the disabled row deletes it, as the wait on the folder's size shows.
        vm.handleEventConfig(folder()[1])
        until("delete") { folder().size == 1 }
        // Some change in this test sent UPDATE_EVENTS; contains does not tell which one.
        val sent = shadowOf(app).broadcastIntents.map { it.action }
        assertTrue(sent.contains("air3.air3xctaddon.UPDATE_EVENTS"))
    }

    @Test
    fun ownEventsJoinThePredefinedOnesUnderTheirCategory() {
        val vm = MainViewModel(app)
        vm.addEvent("My events", "THERMAL_FOUND", "Thermal found")
        // The same event is added twice, but it must still appear only once below.
        vm.addEvent("My events", "THERMAL_FOUND", "Thermal found")
        until("own event") { vm.events.value.any { it is Event && it.name == "THERMAL_FOUND" } }
        val own = vm.events.value.filterIsInstance<Event>().filter { it.name == "THERMAL_FOUND" }
        // Exactly one own event is listed, carrying the label and category given to addEvent.
        assertEquals(listOf(Event("THERMAL_FOUND", "Thermal found", 1, "My events")), own)
        // The predefined events stay alongside it.
        assertTrue(vm.events.value.any { it is Event && it.name == "TAKEOFF" })
        vm.deleteEvent("THERMAL_FOUND")
        until("deleted") { vm.events.value.none { it is Event && it.name == "THERMAL_FOUND" } }
    }
}
