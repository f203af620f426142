/*
 * Ends a BLE scan after a fixed 10-second wait and clears the scanning flag.
 */
package air3.air3xctaddon.settings.GoPro

import android.bluetooth.le.BluetoothLeScanner
import android.util.Log

import androidx.compose.runtime.MutableState

internal suspend fun stopScanAfterDelay(scanner: BluetoothLeScanner?, scanCallback: GoProScanCallback, scanning: MutableState<Boolean>) {
    // If the coroutine is cancelled during this wait, delay throws, and neither the stop nor the
    // flag reset runs.
    kotlinx.coroutines.delay(10000) // Stop after 10 seconds
    try {
        scanner?.stopScan(scanCallback)
        Log.d("GoProConfigScreen", "Stopped BLE scan")
    } catch (e: Exception) {
        Log.e("GoProConfigScreen", "Error stopping scan", e)
    }
    // This is reset even if stopScan threw or the scanner was null, so a failed stop still ends
    // the scanning state.
    scanning.value = false
}
