package air3.air3xctaddon.gopro

import air3.air3xctaddon.settings.SettingsRepository
import android.app.Application
import android.Manifest
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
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
        assertEquals(listOf("02 12", "03 01 01 01"), camera.commandHex())
        assertTrue(service.isRecording)
    }

    @Test
    fun busyOrSilentCameraReportsFailure() {
        val service = Robolectric.buildService(GoProService::class.java).create().get()
        camera.status = 2
        assertFalse(runBlocking { service.startRecording() })
        camera.status = 0
        camera.silent = true
        assertFalse(runBlocking { service.stopRecording() })
    }
}
