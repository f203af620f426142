/*
 * Waits the connection delay, then sends the power-down command to device 0 and clears the stored
 * job handle.
 */
package air3.air3xctaddon.gopro

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun GoProService.executePowerOffAfterDelay(powerOffDelay: Int, connectionDelay: Long) {
    Log.d("GoProService", "Power off schedulé dans $powerOffDelay secondes...")
    pendingCommand = byteArrayOf(-1)
    // powerOffDelay only appears in the log. The actual wait is connectionDelay milliseconds.
    delay(connectionDelay)
    pendingCommand = null
    val deviceId = 0
    val command = byteArrayOf(1, 5)
    if (sendCommandDirect(deviceId, command)) {
        Log.d("GoProService", "Power down command sent successfully")
    } else {
        Log.w("GoProService", "Failed to send power down command")
    }
    powerOffJob = null
}
