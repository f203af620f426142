/*
 * One function object dispatches by variant among callbacks whose captured value and argument
 * types differ per branch. It can run a no-argument click handler, check whether a Bluetooth
 * address is bonded to the adapter, match a discovered GoPro against a bonded device, or parse a
 * selected play count and forward it. Each branch casts unchecked, so callers must pair variant,
 * captured object and argument correctly, or a ClassCastException follows.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity
import air3.air3xctaddon.settings.DiscoveredGoProInfo

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat

class RowConfigAction(
    val captured: Any?,
    val variant: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(offset: Any?): Any? {
        return when (variant) {
            0 -> {
                val onFindClick = captured as () -> Any?
                onFindClick()
                Unit
            }
            1 -> {
                val `$this` = captured as GoProConfigurationActivity
                val address = offset as String
                var isPaired = false
                try {
                    // Below Android 12 no runtime BLUETOOTH_CONNECT grant is needed. On 12 and
                    // later without it, the lookup is skipped and the result stays false.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        ActivityCompat.checkSelfPermission(`$this`, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    ) {
                        val adapter = `$this`.bluetoothAdapter.value
                        // A null adapter counts as having no bonded devices, which yields false.
                        val bondedDevices = adapter?.bondedDevices ?: emptySet()
                        isPaired = bondedDevices.any { it.address == address }
                    }
                } catch (e: SecurityException) {
                    Log.e("GoProConfigActivity", "Missing permission to check paired devices", e)
                }
                isPaired
            }
            2 -> {
                val bondedDevice = captured as BluetoothDevice
                val discovered = offset as DiscoveredGoProInfo
                // Devices match by address string alone.
                discovered.address == bondedDevice.address
            }
            else -> {
                val onPlayCountChanged = captured as (Any?) -> Any?
                val count = offset as String
                // Parsing "3" passes 3, while non-numeric text throws NumberFormatException before
                // anything is logged.
                onPlayCountChanged(count.toInt())
                Log.d("SoundConfigDialog", "Play count selected: $count")
                Unit
            }
        }
    }
}
