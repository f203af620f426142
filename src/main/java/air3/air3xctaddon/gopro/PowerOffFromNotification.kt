/*
 * Powers off the GoPro through the service; any Exception is logged, not rethrown.
 */
package air3.air3xctaddon.gopro

import android.util.Log

suspend fun powerOffFromNotification(service: GoProService) {
  try {
    service.powerOffGoPro()
  } catch (e: Exception) {
    Log.e("GoProNotificationHelper", "Error powering off GoPro from notification", e)
  }
}
