package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Marks the camera as connected once services are discovered after a manual reconnection
 */
internal suspend fun GoProService.onManualReconnectionServicesDiscovered() {
    // Stabilization delay before marking as connected
    delay(1000L)
    // Unlike the wake path, no pending command is run here; setting the flags and status is all
    // this does.
    isConnected = true
    isConnecting = false
    notificationHelper.updateNotification(false, getString(R.string.gopro_connected), true)
    Log.d("GoProService", "Manual reconnection completed successfully - GoPro is ready")
}
