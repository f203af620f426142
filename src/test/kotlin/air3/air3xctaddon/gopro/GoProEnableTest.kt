/*
 * Checks GoProConfigHelper.setGoProEnabled against the app's database. Enabling must add the seven
 * GoPro tasks, their ordered event-config rows in the "Go Pro" group and seven "Go Pro" events,
 * and must broadcast the events-update action. A second enable must not add duplicate rows, and
 * disabling must remove all three kinds of data. Everything runs in one runBlocking body, so each
 * call's effects are read right after it returns.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.GoPro.GoProConfigHelper
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoProEnableTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = AppDatabase.getDatabase(app)
    /**
     * Kept in the order that the rows' position field is expected to follow, because the row check
     * compares ordered lists.
     */
    private val types = listOf(
        "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TOGGLE_GOPRO_RECORDING", "TAKE_GOPRO_PHOTO",
        "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE", "POWER_OFF_GOPRO"
    )

    @Test
    fun enablingAddsTheSevenGoProRowsAndDisablingRemovesThem() = runBlocking {
        GoProConfigHelper.setGoProEnabled(app, true)
        // Task types are compared as sets, so their order in the table does not matter here.
        assertEquals(types.toSet(), db.taskDao().getAll().map { it.taskType }.toSet())
        val rows = db.eventConfigDao().getAll().filter { it.configGroup == "Go Pro" }
        assertEquals(types, rows.sortedBy { it.position }.map { it.taskType })
        assertEquals(7, db.eventDao().observeEvents().first().count { it.category == "Go Pro" })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "air3.air3xctaddon.UPDATE_EVENTS" })

        // A repeated enable must leave the count at seven, not fourteen.
        GoProConfigHelper.setGoProEnabled(app, true)
        assertEquals(7, db.eventConfigDao().getAll().count { it.configGroup == "Go Pro" })

        GoProConfigHelper.setGoProEnabled(app, false)
        assertEquals(emptyList<String>(), db.eventConfigDao().getAll().filter { it.configGroup == "Go Pro" }.map { it.taskType })
        // Only the GoPro task types must be gone; any other tasks in the table are left unchecked.
        assertEquals(0, db.taskDao().getAll().count { it.taskType in types })
        assertEquals(0, db.eventDao().observeEvents().first().count { it.category == "Go Pro" })
    }
}
