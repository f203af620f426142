/*
 * Drives the vario sound toggle from outside, through its broadcast and through
 * VarioSoundConfigHelper, and checks the Room rows, tasks, events and data store flags it leaves.
 * toggle sends the broadcast, then polls the user-choice flag, which is the receiver's last write,
 * while idling the main looper, so the checks after it see finished work. The first test enables
 * and then disables. The second sets the takeoff trigger first and waits for the named takeoff
 * event.
 */
package air3.air3xctaddon.vario

import air3.air3xctaddon.DeviceSettingsDialogs
import air3.air3xctaddon.MainViewModel
import android.app.Application
import androidx.datastore.preferences.core.edit
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.instantlift.VarioSoundConfigHelper
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The VARIO_SOUND_TOGGLE broadcast adds the auto-vario tasks, events and rows, and removes them again. */
@RunWith(RobolectricTestRunner::class)
class VarioSoundToggleTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use asks AppDatabase.getDatabase again rather than keeping one instance.
     */
    private val db get() = AppDatabase.getDatabase(context)

    private fun varioRows() = runBlocking { db.eventConfigDao().getAll().filter { it.configGroup == "Vario" } }

    private fun disabledByUser() = runBlocking {
        DataStoreHolder.initialize(context)
        // Null until written, and null never equals !enable, so the wait in toggle keeps going
        // until the receiver stores the flag.
        DataStoreHolder.getDataStore().data.first()[DeviceSettingsDialogs.varioDisabledByUserChoiceKey]
    }

    /** Sends the toggle and waits for the receiver's last write, the user-choice flag. */
    private fun toggle(enable: Boolean) {
        context.sendBroadcast(Intent("air3.air3xctaddon.VARIO_SOUND_TOGGLE").putExtra("enable_vario", enable))
        val end = System.currentTimeMillis() + 20_000
        // Stops once the flag equals !enable (enabling waits for false) or after 20 s; a timeout
        // ends silently and leaves the assertions to fail.
        while (disabledByUser() != !enable && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun enablingAddsTheVarioRowsAndDisablingRemovesThem() {
        toggle(true)
        // Compared as sets: duplicate rows for one event would still pass here; the row count is
        // checked in the other test.
        assertEquals(
            setOf("togglevario", "toggleweaklift", "TAKEOFF", "LANDING"),
            varioRows().map { it.event }.toSet()
        )
        runBlocking {
            val tasks = db.taskDao().getAll().map { it.taskType }
            // containsAll, so other tasks may also exist.
            assertTrue(tasks.containsAll(listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE", "TOGGLE_WEAKLIFT")))
            assertTrue(DataStoreHolder.getDataStore().data.first()[VarioSoundConfigHelper.takeoffVarioTriggerKey] == true)
        }

        toggle(false)
        assertTrue(varioRows().isEmpty())
        runBlocking {
            val names = db.eventDao().observeEvents().first().map { it.name }
            assertTrue("togglevario" !in names && "toggleweaklift" !in names)
            assertTrue(DataStoreHolder.getDataStore().data.first()[VarioSoundConfigHelper.takeoffVarioTriggerKey] == false)
        }
    }

    /** As the settings screen calls it: the takeoff trigger set, a view model and the event table. */
    @Test
    fun enablingFromTheScreenAddsTheNamedEventOfTheTakeoffTrigger() {
        DataStoreHolder.initialize(context)
        runBlocking {
            // The trigger is stored before the call so setVarioSoundEnabled finds it set.
            DataStoreHolder.getDataStore().edit { it[VarioSoundConfigHelper.takeoffVarioTriggerKey] = true }
            VarioSoundConfigHelper.setVarioSoundEnabled(
                context, true, viewModel = MainViewModel(context as Application), eventDao = db.eventDao()
            )
        }
        val wanted = "Instant Vario Takeoff on Lift detection"
        val end = System.currentTimeMillis() + 10_000
        var names = emptyList<String>()
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            names = runBlocking { db.eventDao().observeEvents().first().map { it.name } }
            // Leaves the 10 s poll as soon as both the takeoff event and togglevario exist.
            if (wanted in names && "togglevario" in names) break
            Thread.sleep(50)
        }
        assertTrue(wanted in names)
        // Only the takeoff trigger was set, so its landing counterpart must not be added.
        assertTrue("Instant Vario Landing on Lift detection" !in names)
        assertEquals(4, varioRows().size)
    }
}
