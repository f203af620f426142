/*
 * Robolectric tests of the Room database and SettingsRepository. Each test starts with INSTANCE
 * cleared, so getDatabase builds a new database, and ends by waiting for the seeding before
 * closing it. The first test expects a Task saved twice under one id to stay a single row with the
 * new name. It also expects an EventConfig to come through insert, read, update and delete. The
 * second test expects settings to be returned after initialize runs again.
 */
package air3.air3xctaddon.data

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.sound.VolumeType
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun freshDatabase() {
        AppDatabase.INSTANCE = null
    }

    @After
    fun closeDatabase() {
        // The creation callback seeds the two predefined messages in the background; let it finish.
        val deadline = System.currentTimeMillis() + 10_000
        // The check stops at once when INSTANCE is null. Otherwise it polls every 50 ms until two
        // messages exist or 10 s have passed. The query runs on Dispatchers.IO because Room
        // rejects queries on the main thread.
        while (AppDatabase.INSTANCE != null && System.currentTimeMillis() < deadline &&
            runBlocking { withContext(Dispatchers.IO) { AppDatabase.getDatabase(context).messageDao().getAllMessages().size } } < 2
        ) Thread.sleep(50)
        AppDatabase.INSTANCE?.close()
        // INSTANCE is cleared after closing so that the next test's getDatabase builds a new
        // instance.
        AppDatabase.INSTANCE = null
    }

    @Test
    fun taskAndEventConfigRoundTripThroughTheDaos() = runBlocking {
        val db = AppDatabase.getDatabase(context)
        db.taskDao().saveTask(Task(taskType = "Sound", taskData = "beep.mp3", taskName = "Beep", launchInBackground = true))
        // single() fails unless exactly one row exists.
        val task = db.taskDao().getAll().single()
        // The copy keeps the stored id, so saving it must replace the row rather than add a second
        // one.
        db.taskDao().saveTask(task.copy(taskName = "Beep twice"))
        assertEquals(listOf("Beep twice"), db.taskDao().observeAll().first().map { it.taskName })

        val config = EventConfig(
            id = 0, event = "TAKEOFF", taskType = "Sound", taskData = "beep.mp3", volumeType = VolumeType.PERCENTAGE,
            volumePercentage = 80, playCount = 2, position = 0, telegramChatId = null, telegramGroupName = null,
            configGroup = "XCTrack events"
        )
        db.eventConfigDao().insert(config)
        val stored = EventConfigQueries.getAll(db.eventConfigDao()).single()
        // Only the generated id may differ; every other field must come back unchanged.
        assertEquals(config.copy(id = stored.id), stored)
        db.eventConfigDao().update(stored.copy(isEnabled = false, telegramChatId = "42"))
        val updated = db.eventConfigDao().getAllEventConfigs().first().single()
        assertEquals(false, updated.isEnabled)
        assertEquals("42", updated.telegramChatId)
        db.eventConfigDao().delete(updated)
        assertEquals(0, db.eventConfigDao().getAll().size)
    }

    @Test
    fun settingsAreKeptInTheDataStore() {
        SettingsRepository.initialize(context)
        assertNull(SettingsRepository.getPilotName())
        SettingsRepository.savePilotName("Ana")
        SettingsRepository.saveTracklogExportConfig(
            "tdd_cup", "ana", "pw", null, 30, null, 0, null, null, null, null, null, null, null, "7", "Cup", null, null, null
        )
        SettingsRepository.initialize(context)
        assertEquals("Ana", SettingsRepository.getPilotName())
        assertEquals("7", SettingsRepository.getTracklogExportConfig("tdd_cup", "ana")?.tddCupId)
        // The config is cleared by the combined key tdd_cup_ana, after which the lookup by its two
        // parts returns null.
        SettingsRepository.clearTracklogExportConfig("tdd_cup_ana")
        assertNull(SettingsRepository.getTracklogExportConfig("tdd_cup", "ana"))
    }
}
