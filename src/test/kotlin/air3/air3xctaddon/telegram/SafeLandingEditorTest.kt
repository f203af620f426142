/*
 * Tests the safe landing reporting editor end to end on Robolectric. The first test picks a saved
 * Telegram task and adds an SMS contact, after an invalid number is refused. It must send a test
 * SMS before Finish is enabled, then it saves and checks the stored task and its LANDING row. It
 * then reopens the task from the settings list. The second test opens an existing task, switches
 * SMS off and checks that the numbers are dropped. The task's taskData is a pipe-separated string
 * of a message, the Telegram task's id, the numbers and true, and the assertions compare it whole.
 */
package air3.air3xctaddon.telegram

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity
import air3.air3xctaddon.settings.SettingsActivity
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SafeLandingEditorTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use asks AppDatabase again and picks up a database that was replaced
     * between tests.
     */
    private val db get() = AppDatabase.getDatabase(context)

    @Before
    fun setUp() = freshDatabase()

    @After
    fun tearDown() = freshDatabase()

    /**
     * Waits up to 20 s for a node whose text contains text as a substring, so a count such as
     * Contacts: 1 matches inside a longer label.
     */
    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun anInvalidNumberIsRefusedAndTheTaskIsSavedWithItsLandingRowThenEditedFromSettings() {
        // Granted first, because the test SMS below is sent through SmsManager.
        shadowOf(context as Application).grantPermissions(Manifest.permission.SEND_SMS)
        // Robolectric's SmsManager has no SMS service to ask for the default subscription: the test gives it one.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1)
        // A saved Telegram task to choose from; Club is the name the picker shows.
        runBlocking { db.taskDao().saveTask(Task(0, "SendMessageAndPosition", "-1001|Landed, all fine?", "Club", false)) }
        ActivityScenario.launch(SafeLandingReportingActivity::class.java).use {
            // Telegram: the message-and-position task
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.onNodeWithText("Select Telegram task").performClick()
            waitForText("Club")
            compose.onNodeWithText("Club").performClick()
            // SMS: a typed number must look like one
            compose.onAllNodes(isToggleable())[1].performClick()
            waitForText("Contacts: 0")
            compose.onNodeWithText("Contacts: 0").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("call me")
            compose.onNodeWithContentDescription("Add").performClick()
            // call me holds no digits, so it is refused and not added, and the field is cleared
            // for the next try.
            compose.onNodeWithText("Not a valid phone number").assertExists()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("+41 79 000 00 01")
            // The spaces are kept, as the saved data below shows.
            compose.onNodeWithContentDescription("Add").performClick()
            // Finish only after a test SMS went out to the first number
            compose.onNodeWithText("Finish").performScrollTo().assertIsNotEnabled()
            compose.onNodeWithText("Test sms").performScrollTo().performClick()
            // Robolectric's shadow records the last sendTextMessage call instead of sending it.
            val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
            assertEquals("+41 79 000 00 01", sent.destinationAddress)
            // Fires the sent PendingIntent with RESULT_OK, which enables Finish.
            sent.sentIntent.send(Activity.RESULT_OK)
            compose.onNodeWithText("Finish").performScrollTo().performClick()
            waitForText("Contacts: 1")
            // The first of the nodes labelled Save is clicked.
            compose.onAllNodesWithText("Save")[0].performClick()
            // Waiting on the row also covers the task, which is saved with it.
            compose.waitUntil(20_000) { runBlocking { db.eventConfigDao().getAll() }.isNotEmpty() }
        }
        val telegramTask = runBlocking { db.taskDao().getAll() }.single { it.taskType == "SendMessageAndPosition" }
        val task = runBlocking { db.taskDao().getAll() }.single { it.taskType == "SafeLandingReporting" }
        // The message field is empty because none was typed; next come the Telegram task's id, the
        // number as typed, and true.
        assertEquals("|${telegramTask.id}|+41 79 000 00 01|true", task.taskData)
        val row = runBlocking { db.eventConfigDao().getAll() }.single()
        // The single row fires on LANDING and carries the same data as the task.
        assertEquals(Triple("LANDING", "SafeLandingReporting", task.taskData), Triple(row.event, row.taskType, row.taskData))
        // Settings' task list opens the saved task in the editor, which loads it
        ActivityScenario.launch(SettingsActivity::class.java).use {
            // the list shows the tasks once the database answers
            compose.waitUntil(20_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(task.taskName)) }.isSuccess }
            compose.onNodeWithText(task.taskName).performClick()
            // The started editor is looked for on the application's shadow; peek leaves the intent
            // there for nextStartedActivity below.
            compose.waitUntil(20_000) { shadowOf(context as Application).peekNextStartedActivity()?.component?.className == SafeLandingReportingActivity::class.java.name }
        }
        val edit = shadowOf(context as Application).nextStartedActivity
        // The task's id travels under edit_task_id, with 0 as the fallback if it is missing.
        assertEquals(task.id, edit.getIntExtra("edit_task_id", 0))
        // Launching with that intent loads the task, as its one contact shows.
        ActivityScenario.launch<SafeLandingReportingActivity>(edit).use { waitForText("Contacts: 1") }
    }

    @Test
    fun theSmsSwitchedOffIsSavedWithoutItsNumbers() {
        runBlocking { db.taskDao().saveTask(Task(0, "SendMessageAndPosition", "-1001|Landed, all fine?", "Club", false)) }
        val telegramTask = runBlocking { db.taskDao().getAll() }.single()
        // A task with a message, the Telegram task's id and one number, saved directly rather than
        // through the editor.
        runBlocking { db.taskDao().saveTask(Task(0, "SafeLandingReporting", "I landed safely|${telegramTask.id}|+41790000001|true", "Safe Landing: Club & SMS", false)) }
        val task = runBlocking { db.taskDao().getAll() }.single { it.taskType == "SafeLandingReporting" }
        fun saved() = runBlocking { db.taskDao().getAll() }.single { it.id == task.id }.taskData
        val edit = Intent(context, SafeLandingReportingActivity::class.java).putExtra("edit_task_id", task.id)
        ActivityScenario.launch<SafeLandingReportingActivity>(edit).use {
            waitForText("Contacts: 1")
            // Index 1 is the SMS switch, turned off here.
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.onAllNodesWithText("Save")[0].performClick()
            // Waits until the stored data differs from the original.
            compose.waitUntil(20_000) { saved() != task.taskData }
        }
        // Only the numbers field is emptied; the message, the Telegram id and the final flag are
        // kept.
        assertEquals("I landed safely|${telegramTask.id}||true", saved())
    }
}
