/*
 * Asks the service to put the camera in photo mode, then reports the boolean result, or any
 * exception thrown, on the main dispatcher with a log line and a Toast.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setPhotoModeAndReport(service: GoProService, context: Context) {
    try {
        // This call runs on the caller's dispatcher. Only the reporting below moves to
        // Dispatchers.Main, because Toasts must be shown there.
        val success = service.setPhotoMode()
        withContext(Dispatchers.Main) {
            if (success) {
                Log.d("ControlButtons", "Successfully set GoPro to photo mode")
                Toast.makeText(context, R.string.gopro_photo_mode_set, Toast.LENGTH_SHORT).show()
            } else {
                Log.e("ControlButtons", "Failed to set GoPro to photo mode")
                Toast.makeText(context, R.string.gopro_failed_photo_mode, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            Log.e("ControlButtons", "Exception setting GoPro photo mode", e)
            Toast.makeText(context,
                context.getString(R.string.error_message, e.message),
                Toast.LENGTH_LONG).show()
        }
    }
}
