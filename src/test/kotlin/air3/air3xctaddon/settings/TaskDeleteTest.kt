/*
 * Checks that TaskDeleteAction removes a launch-app task from Room together with only the event
 * rows whose taskData names the task's package. It also checks that the action sends the
 * UPDATE_EVENTS broadcast. The deletion finishes off the test thread, so the test polls the task
 * table before asserting anything.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.sound.VolumeType
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TaskDeleteTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds a TAKEOFF row in the App launch folder; id also serves as position, and name goes
     * into telegramGroupName, which the last assertion uses to tell the rows apart.
     */
    private fun row(id: Int, type: String, data: String, name: String) = EventConfig(
        id = id, event = "TAKEOFF", taskType = type, taskData = data, volumeType = VolumeType.SYSTEM,
        volumePercentage = 100, playCount = 1, position = id, telegramChatId = null, telegramGroupName = name,
        configGroup = "App launch"
    )

    @Test
    fun deletingALaunchAppTaskRemovesItsRowsAndAnnouncesIt() = runBlocking {
        val db = AppDatabase.getDatabase(app)
        db.taskDao().saveTask(Task(taskType = "LaunchApp", taskData = "com.example.maps", taskName = "Maps", launchInBackground = true))
        db.eventConfigDao().insert(row(1, "LaunchApp", "com.example.maps", "Maps"))
        // This row is for a different package and must survive the delete.
        db.eventConfigDao().insert(row(2, "LaunchApp", "com.example.radio", "Radio"))
        val task = db.taskDao().getAll().single { it.taskType == "LaunchApp" }

        TaskDeleteAction(app, task).invoke()

        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5000 ms; on timeout the loop simply ends, and the assertion
        // below then fails.
        while (db.taskDao().getAll().any { it.id == task.id } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The extra wait and the idled main looper let any work that follows the task's removal,
        // such as the row delete and the broadcast, run before it is checked.
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        assertTrue(db.taskDao().getAll().none { it.id == task.id })
        assertEquals(listOf("Radio"), db.eventConfigDao().getAll().map { it.telegramGroupName })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "air3.air3xctaddon.UPDATE_EVENTS" })
    }
}
