/*
 * Starts a Bluetooth LE scan for GoPro cameras when the scan button's action is invoked. The
 * checks run in order: no adapter, adapter switched off, then on Android 12 and later the
 * BLUETOOTH_SCAN permission, and each failure ends the call early. GoProScanCallback receives the
 * device lists and isScanning, and a coroutine in the given scope is handed the scanner, callback
 * and flag to stop the scan later.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.settings.DiscoveredGoProInfo

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartBleScanAction(
    val bluetoothAdapter: BluetoothAdapter?,
    val context: Context,
    val onBluetoothDisabled: GoProBluetoothAction,
    val scope: CoroutineScope,
    val isScanning: MutableState<Boolean>,
    val discoveredDevices: MutableState<List<GoProDevice>>,
    val persistedDevices: MutableState<List<DiscoveredGoProInfo>>
) : () -> Unit {
    override fun invoke() {
        val adapter = bluetoothAdapter
        // Without an adapter the scan state is left untouched; 0 is the short toast length.
        if (adapter == null) {
            Toast.makeText(context, context.getString(R.string.bluetooth_not_available), 0).show()
            return
        }

        // A switched-off adapter hands over to onBluetoothDisabled instead of scanning, again
        // before any state changes.
        if (!adapter.isEnabled) {
            onBluetoothDisabled.invoke()
            return
        }

        // Set before the permission check, so each failure below must reset isScanning; the
        // previous results stay cleared either way.
        isScanning.value = true
        discoveredDevices.value = emptyList<GoProDevice>()

        val bluetoothLeScanner: BluetoothLeScanner? = adapter.getBluetoothLeScanner()
        val scanCallback = GoProScanCallback(context, discoveredDevices, persistedDevices, isScanning)

        try {
            // API 31 is Android 12, where BLUETOOTH_SCAN is a runtime permission; 0 is
            // PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= 31) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != 0) {
                    Toast.makeText(context, context.getString(R.string.bluetooth_scan_permission_required), 0).show()
                    isScanning.value = false
                    return
                }
            }

            // A null scanner skips startScan silently, yet the log line and the stop coroutine
            // still run.
            bluetoothLeScanner?.startScan(scanCallback)
            Log.d("GoProConfigScreen", "Started BLE scan")

            scope.launch {
                stopScanAfterDelay(bluetoothLeScanner, scanCallback, isScanning)
            }
        } catch (e: SecurityException) {
            // Reached if the system still refuses the scan; the flag is reset so the UI stops
            // showing a scan in progress.
            Log.e("GoProConfigScreen", "Missing permission for BLE scan", e)
            Toast.makeText(context, context.getString(R.string.bluetooth_permission_required), 0).show()
            isScanning.value = false
        }
    }

}
