/*
 * Renders one entry of the discovered GoPro list as a clickable card. Content reads the device at
 * the given index, checks whether its address is among the saved devices, and looks it up in the
 * Bluetooth bond list to show a paired state. Tapping the card passes the device to
 * onSelectionChanged, and the card whose address equals selectedAddress is drawn raised and
 * tinted.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.gopro.GoProDevice

import android.bluetooth.BluetoothAdapter
import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GoProDeviceItem(
    private val discoveredGoPros: MutableList<GoProDevice?>,
    private val savedGoProDevices: MutableState<List<GoProDevice>>,
    private val scanTrigger: MutableState<Int>,
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter?,
    private val onSelectionChanged: (GoProDevice) -> Unit,
    private val selectedAddress: MutableState<String?>
) {
    @Composable
    fun Content(index: Int) {
        // The entry at this index must be non-null, because a null slot throws here.
        val device = this.discoveredGoPros[index]!!
        val isAlreadySaved = this.savedGoProDevices.value.any { it.address == device.address }
        // Check pairing status, recalculated when scanTrigger changes
        val deviceAddress = device.address
        // Reading scanTrigger subscribes this composable to it, and using it as a remember key
        // means that changing the counter reruns the bond check.
        val currentScanTrigger = this.scanTrigger.value // Read state to trigger recomposition when changed
        val isAlreadyPaired = androidx.compose.runtime.remember(deviceAddress, currentScanTrigger) {
            try {
                // From API 31, reading bondedDevices needs the BLUETOOTH_CONNECT runtime
                // permission, so without it the device is shown as unpaired rather than failing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    val hasPermission = androidx.core.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    if (hasPermission) {
                        bluetoothAdapter?.bondedDevices?.any { it.address == deviceAddress } ?: false
                    } else {
                        false // No permission, assume not paired
                    }
                } else {
                    bluetoothAdapter?.bondedDevices?.any { it.address == deviceAddress } ?: false
                }
            } catch (e: Exception) {
                false
            }
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp)
                .clickable { onSelectionChanged(device) },
            elevation = if (selectedAddress.value == device.address) 4.dp else 1.dp,
            backgroundColor = if (selectedAddress.value == device.address) {
                MaterialTheme.colors.primary.copy(alpha = 0.1f)
            } else {
                MaterialTheme.colors.surface
            }
        ) {
            // A device with no Bluetooth object behind it is shown as a history entry.
            GoProDeviceRow(
                device = device,
                isHistory = device.device == null,
                isPaired = isAlreadyPaired,
                selectedName = selectedAddress
            )
        }
    }
}
