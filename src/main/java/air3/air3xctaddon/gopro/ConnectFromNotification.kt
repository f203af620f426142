/*
 * Starts a manual GoPro reconnect; any Exception is logged, not rethrown, so the calling coroutine
 * goes on.
 */
package air3.air3xctaddon.gopro

import android.util.Log

suspend fun connectFromNotification(service: GoProService) {
  try {
    service.attemptManualReconnection()
  } catch (e: Exception) {
    Log.e("GoProNotificationHelper", "Error connecting from notification", e)
  }
}
