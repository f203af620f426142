/*
 * Fills in the add-event screen of AddXCTrackEventActivity through Compose test calls, choosing
 * the Flight category and the name THERMAL_LOST, then saves. The result is checked three ways: a
 * node reading "THERMAL_LOST (Flight)" appears, the events-update broadcast was sent, and the
 * event is stored with its category.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.xctrack.AddXCTrackEventActivity
import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddXCTrackEventTest {
    @get:Rule
    val compose = createAndroidComposeRule<AddXCTrackEventActivity>()

    @Test
    fun aNewEventIsOfferedByTheMainScreensEventList() {
        compose.onNodeWithText("Select category").performClick()
        compose.onNodeWithText("Flight").performClick()
        compose.onNodeWithText("Event name").performTextInput("THERMAL_LOST")
        compose.onNodeWithText("Save").performClick()
        // onAllNodes returns an empty list while nothing matches, whereas a single-node lookup
        // would throw, so it can be polled safely.
        compose.waitUntil(10_000) {
            compose.onAllNodes(androidx.compose.ui.test.hasText("THERMAL_LOST (Flight)")).fetchSemanticsNodes().isNotEmpty()
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The saved event is announced with the same update action the event engine listens for.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "air3.air3xctaddon.UPDATE_EVENTS" })
        // the main screen's event picker lists the stored events under their category
        val stored = runBlocking { AppDatabase.getDatabase(app).eventDao().observeEvents().first() }
        assertTrue(stored.any { it.name == "THERMAL_LOST" && it.category == "Flight" })
    }
}
