package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Gives up on a manual connection that is still pending after 30 seconds
 */
internal suspend fun GoProService.attemptManualReconnectionTimeout() {
    delay(30000L)
    // Acts only if still pending, so a connection that finished or was dropped during the wait is
    // left alone.
    if (isConnecting && !isConnected) {
        Log.e("GoProService", "Manual connection timeout")
        disconnect()
        notificationHelper.updateNotification(
            false,
            getString(R.string.gopro_connection_timeout),
            false
        )
    }
}
