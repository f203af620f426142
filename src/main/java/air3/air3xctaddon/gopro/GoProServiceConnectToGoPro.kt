/*
 * Gives up on a connection attempt that is still pending after 30 seconds.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun GoProService.connectionTimeout(callback: (Boolean) -> Unit) {
    delay(30000L)
    if (isConnecting && !isConnected) {
        Log.e("GoProService", "Connection timeout")
        disconnect()
        notificationHelper.updateNotification(
            false,
            getString(R.string.gopro_connection_timeout),
            false
        )
        // The callback is called only on timeout. If the attempt has already connected or stopped
        // connecting, this function never calls it.
        callback(false)
    }
}
