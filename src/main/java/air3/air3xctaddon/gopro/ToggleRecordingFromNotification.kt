/*
 * Flips GoPro recording from a notification action: it reads the service's recording flag, calls
 * stop or start, and refreshes the notification only when that call returns true.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.content.Context
import android.util.Log
import notification.GoProContext

suspend fun toggleRecordingFromNotification(
  service: GoProService,
  goProContext: GoProContext,
  context: Context
) {
  try {
    if (service.isRecording) {
      val success = service.stopRecording()
      // When stop or start returns false, the notification is left unchanged and still shows the
      // old recording state.
      if (success) {
        goProContext.updateNotification(
          recording = false,
          message = context.getString(R.string.gopro_connected),
          connected = true
        )
      }
    } else {
      val success = service.startRecording()
      if (success) {
        goProContext.updateNotification(
          recording = true,
          message = context.getString(R.string.gopro_recording),
          connected = true
        )
      }
    }
  } catch (e: Exception) {
    Log.e("GoProNotificationHelper", "Error toggling recording from notification", e)
  }
}
