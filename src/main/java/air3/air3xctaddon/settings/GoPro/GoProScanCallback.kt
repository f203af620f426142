/*
 * Handles BLE scan results by keeping only advertisers whose readable name contains "GoPro" or
 * "Hero", guessing a model family from that name and recording each new device in two places. The
 * in-memory foundGoPros list holds GoProDevice values for the current scan. The persisted
 * discovered list in SettingsRepository is rewritten and copied into goProListState so the UI
 * updates at once. A failed scan clears scanningState.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.gopro.GoProModel
import air3.air3xctaddon.settings.DiscoveredGoProInfo
import air3.air3xctaddon.settings.SettingsRepository
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

class GoProScanCallback(
    private val context: Context,
    private val foundGoPros: MutableState<List<GoProDevice>>,
    private val goProListState: MutableState<List<DiscoveredGoProInfo>>,
    private val scanningState: MutableState<Boolean>
) : ScanCallback() {

    /**
     * Called once for each advertisement the scanner reports, so the same camera can arrive many
     * times in one scan.
     */
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val device = result.device
        // From Android 12 reading the name needs BLUETOOTH_CONNECT; without it, or on a
        // SecurityException, the name is "Unknown", which never passes the filter below, so such
        // devices are skipped.
        val deviceName = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    device.name ?: "Unknown"
                } else {
                    "Unknown"
                }
            } else {
                device.name ?: "Unknown"
            }
        } catch (e: SecurityException) {
            "Unknown"
        }

        // Filter for GoPro devices
        if (deviceName.contains("GoPro", ignoreCase = true) ||
            deviceName.contains("Hero", ignoreCase = true)
        ) {
            // Determine model based on device name
            val model = when {
                // Order matters: "GoPro Hero7" matches this branch first and becomes HERO_5_6_7
                // although it also contains "GoPro". "Hero 9", with a space and no "GoPro",
                // matches no pattern and ends as UNKNOWN.
                deviceName.contains("Hero5", ignoreCase = true) ||
                deviceName.contains("Hero6", ignoreCase = true) ||
                deviceName.contains("Hero7", ignoreCase = true) -> GoProModel.HERO_5_6_7
                deviceName.contains("Hero8", ignoreCase = true) ||
                deviceName.contains("Hero9", ignoreCase = true) ||
                deviceName.contains("Hero10", ignoreCase = true) ||
                deviceName.contains("Hero11", ignoreCase = true) ||
                deviceName.contains("Hero12", ignoreCase = true) ||
                deviceName.contains("Hero13", ignoreCase = true) ||
                deviceName.contains("MAX", ignoreCase = true) ||
                deviceName.contains("GoPro", ignoreCase = true) -> GoProModel.HERO_8_PLUS
                else -> GoProModel.UNKNOWN
            }

            // The duplicate test below uses GoProDevice equality as defined by that class.
            val goProDevice = GoProDevice(
                device = device,
                name = deviceName,
                address = device.address,
                rssi = result.rssi,
                model = model
            )

            // Add if not already in list
            if (!foundGoPros.value.contains(goProDevice)) {
                // A new list is assigned rather than mutating the old one, so Compose sees the
                // state change.
                foundGoPros.value = foundGoPros.value + goProDevice
                Log.d("GoProConfigScreen", "Found GoPro: $deviceName (${device.address})")
                // Add to persistent discovered GoPros list
                val currentDiscovered = SettingsRepository.getDiscoveredGoPros().toMutableList()
                val discoveredInfo = DiscoveredGoProInfo(
                    name = deviceName,
                    address = device.address,
                    model = model.name,
                    lastSeen = System.currentTimeMillis()
                )
                // Drop an earlier entry for the same device before adding the new one
                 currentDiscovered.removeAll { it.address == device.address }
                currentDiscovered.add(discoveredInfo)
                // Saving happens before the live state is updated, so the UI shows exactly what
                // was stored.
                SettingsRepository.saveDiscoveredGoPros(currentDiscovered)
                // Also update the live list for immediate UI feedback
                goProListState.value = currentDiscovered
            }
        }
    }
    override fun onScanFailed(errorCode: Int) {
        Log.e("GoProConfigScreen", "Scan failed with error: $errorCode")
        // Resetting the flag lets the screen leave its scanning state when the scan never starts.
        scanningState.value = false
    }
}
