/*
 * Takes a photo through the service; any Exception is logged, not rethrown.
 */
package air3.air3xctaddon.gopro

import android.util.Log

suspend fun takePhotoFromNotification(service: GoProService) {
  try {
    service.takePhoto()
  } catch (e: Exception) {
    Log.e("GoProNotificationHelper", "Error taking photo from notification", e)
  }
}
