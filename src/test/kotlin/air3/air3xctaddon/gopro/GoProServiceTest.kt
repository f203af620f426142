/*
 * Tests GoProService directly against a camera that setUp installs and saves as the selected
 * GoPro. Starting a recording must write two commands and report success. A busy status, a silent
 * camera or a failed service discovery must each yield false. The foreground notification must
 * show the recording state, and its take-photo broadcast must reach the camera. Each test builds
 * the service with Robolectric and calls its suspend methods inside runBlocking, while the private
 * waitFor polls against wall-clock time and idles the main looper.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.SettingsRepository
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import android.app.Application
import android.Manifest
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gopro.GoProCameraStandIn

@RunWith(RobolectricTestRunner::class)
class GoProServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * lateinit because it is created in setUp, after the permissions are granted.
     */
    private lateinit var camera: GoProCameraStandIn

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        camera = GoProCameraStandIn(app).install()
        SettingsRepository.initialize(app)
        SettingsRepository.saveSelectedGoProAddress(camera.address)
    }

    @Test
    fun startRecordingWritesShutterAndReportsCameraAnswer() {
        val service = Robolectric.buildService(GoProService::class.java).create().get()
        val ok = runBlocking { service.startRecording() }
        assertTrue(ok)
        // Both commands must appear in this order and no others.
        assertEquals(listOf("02 12", "03 01 01 01"), camera.commandHex())
        assertTrue(service.isRecording)
    }

    @Test
    fun busyOrSilentCameraReportsFailure() {
        val service = Robolectric.buildService(GoProService::class.java).create().get()
        // A nonzero status must make the start fail; it is reset before the next case so that only
        // silence can cause the second failure.
        camera.status = 2
        assertFalse(runBlocking { service.startRecording() })
        camera.status = 0
        camera.silent = true
        assertFalse(runBlocking { service.stopRecording() })
    }

    @Test
    fun aFailedServiceDiscoveryAnswersTheCommand() {
        val service = Robolectric.buildService(GoProService::class.java).create().get()
        camera.discoveryFails = true
        // withTimeoutOrNull yields null rather than false if the call hangs, so equality with
        // false shows that the call returned on its own.
        assertEquals(false, runBlocking { withTimeoutOrNull(5_000) { service.startRecording() } })
        // After the failure the connecting flag must be cleared.
        assertFalse(service.isConnecting)
    }

    @Test
    fun notificationShowsRecordingAndItsPhotoButtonTakesAPhoto() {
        // The flag is set before the service is created, and the test then waits for the service's
        // foreground notification.
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_go_pro")] = true } }
        val service = Robolectric.buildService(GoProService::class.java).create().get()
        waitFor { shadowOf(service).lastForegroundNotification != null }
        assertTrue(runBlocking { service.startRecording() })
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertEquals(app.getString(R.string.gopro_recording), shown.extras.getString(Notification.EXTRA_TEXT))

        // Sent to the app's own package, as the notification's photo button would send it.
        app.sendBroadcast(Intent("air3.air3xctaddon.gopro.TAKE_PHOTO").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last two commands are compared, because the earlier ones come from the
        // recording start above.
        waitFor { camera.commandHex().takeLast(2) == listOf("04 3E 02 03 E9", "03 01 01 01") }
    }

    /**
     * Fails with "timed out" after 10 seconds of real time; between idles of the main looper it
     * sleeps 50 ms so that work on other threads can progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
