/*
 * Checks the safe landing dialog activity. Tapping its prompt sends a CANCEL_SAFE_LANDING
 * broadcast marked as coming from the dialog, shows a cancelled message, and finishes the activity
 * after a delay. The compose rule's clock is advanced by hand, so the delayed close runs without
 * any real waiting.
 */
package air3.air3xctaddon.telegram

import air3.air3xctaddon.SafeLandingReporting.SafeLandingDialogActivity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SafeLandingDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<SafeLandingDialogActivity>()

    @Test
    fun tapOnThePromptCancelsTheReportAndCloses() {
        compose.onNodeWithText("TAP HERE IF YOU ARE OK").performClick()
        compose.waitForIdle()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // single also fails if the cancel was broadcast more than once.
        val cancel = shadowOf(app).broadcastIntents.single { it.action == "air3.air3xctaddon.CANCEL_SAFE_LANDING" }
        assertEquals("dialog", cancel.getStringExtra("source"))
        compose.onNodeWithText("Safe landing report cancelled").assertExists()
        // 3100 ms of compose time lets the delayed close run; idling the main looper then handles
        // whatever the close posted.
        compose.mainClock.advanceTimeBy(3100)
        ShadowLooper.idleMainLooper()
        assertTrue(compose.activity.isFinishing)
    }
}
