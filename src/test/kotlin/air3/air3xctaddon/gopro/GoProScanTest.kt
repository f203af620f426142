/*
 * Feeds two advertising cameras to the Bluetooth LE scanner through a GoProScanCallback and checks
 * what the callback records. Each found device must carry the model the test expects from its
 * advertised name, and both addresses must be saved to SettingsRepository's discovered list. The
 * callback writes into the Compose state holders passed to it, so the test reads them directly
 * after idling the main looper.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.settings.DiscoveredGoProInfo
import air3.air3xctaddon.settings.GoPro.GoProScanCallback
import air3.air3xctaddon.settings.SettingsRepository
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.gopro.GoProCameraStandIn

@RunWith(RobolectricTestRunner::class)
class GoProScanTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun scanKeepsCamerasWithTheirModelAndRemembersThem() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        SettingsRepository.initialize(app)
        val hero7 = GoProCameraStandIn(app, "D4:D9:19:00:00:07", "HERO7 Black").install()
        val hero11 = GoProCameraStandIn(app, "D4:D9:19:00:00:11", "GoPro 4411").install()
        val found = mutableStateOf<List<GoProDevice>>(emptyList())
        val history = mutableStateOf<List<DiscoveredGoProInfo>>(emptyList())
        val scanner = app.getSystemService(BluetoothManager::class.java)!!.adapter.bluetoothLeScanner
        hero7.advertise()
        hero11.advertise()
        scanner.startScan(GoProScanCallback(app, found, history, mutableStateOf(true)))
        // Idling runs everything posted to the main looper, including the callback's handling of
        // both results, before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // "HERO7 Black" is expected to map to HERO_5_6_7 and "GoPro 4411" to HERO_8_PLUS; keying
        // by address makes the order of results irrelevant.
        assertEquals(mapOf(hero7.address to GoProModel.HERO_5_6_7, hero11.address to GoProModel.HERO_8_PLUS), found.value.associate { it.address to it.model })
        assertEquals(setOf(hero7.address, hero11.address), SettingsRepository.getDiscoveredGoPros().map { it.address }.toSet())
    }
}
