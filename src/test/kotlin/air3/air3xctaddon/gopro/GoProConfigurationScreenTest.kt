/*
 * Drives the GoPro configuration screen through Compose test calls under Robolectric. Toggling the
 * screen's switch must create seven event-config rows in the "Go Pro" group. After the camera
 * advertises, scanning and tapping its listed name must store its address as the selected camera.
 * Bluetooth permissions are granted and the camera is installed in field initializers, so both are
 * in place before the rule launches the activity.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity
import air3.air3xctaddon.settings.SettingsRepository
import android.Manifest
import android.app.Application
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gopro.GoProCameraStandIn

@RunWith(RobolectricTestRunner::class)
class GoProConfigurationScreenTest {
    /**
     * Granted as soon as the test instance is built, so the permission checks pass once the screen
     * starts.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>().also {
        shadowOf(it).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    }
    private val camera = GoProCameraStandIn(app).install()

    @get:Rule
    val rule = createAndroidComposeRule<GoProConfigurationActivity>()

    /**
     * Reads the whole table on each call and blocks, because waitUntil polls a plain function
     * rather than a suspend one.
     */
    private fun goProRows() = runBlocking {
        AppDatabase.getDatabase(app).eventConfigDao().getAll().count { it.configGroup == "Go Pro" }
    }

    @Test
    fun enableScanAndPickTheCamera() {
        rule.onNode(isToggleable()).performClick()
        // Seven is the number of GoPro task types that the enable test lists.
        rule.waitUntil(10_000) { goProRows() == 7 }

        camera.advertise()
        rule.onNodeWithText(app.getString(R.string.scan_for_gopro)).performClick()
        // Scan results arrive asynchronously, so the wait polls until at least one node shows the
        // camera's name; onFirst below picks one if the name appears more than once.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(camera.name).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(camera.name).onFirst().performClick()
        // The selection is saved asynchronously after the tap, so the repository is polled rather
        // than read once.
        rule.waitUntil(10_000) { SettingsRepository.getSelectedGoProAddress() == camera.address }
    }
}
