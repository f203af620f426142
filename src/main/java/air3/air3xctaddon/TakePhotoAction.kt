/*
 * Asks the GoPro service to take a photo and reports the result through a log entry and a toast on
 * the main thread. A false result and a thrown exception each get their own message.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TakePhotoAction(
    private val service: GoProService,
    private val context: Context,
) {
    suspend operator fun invoke() {
        try {
            // This call is made in the caller's coroutine context, and withContext below moves
            // only the reporting onto the main thread.
            val success = service.takePhoto()
            withContext(Dispatchers.Main) {
                if (success) {
                    Log.d("ControlButtons", "Successfully sent take photo command to GoPro")
                    Toast.makeText(context, R.string.gopro_photo_taken, Toast.LENGTH_SHORT).show()
                } else {
                    Log.e("ControlButtons", "Failed to send take photo command to GoPro")
                    Toast.makeText(context, R.string.gopro_failed_take_photo, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Log.e("ControlButtons", "Exception taking GoPro photo", e)
                // Exceptions get a long toast with their message, unlike the short toasts for a
                // plain success or failure.
                Toast.makeText(context, context.getString(R.string.error_message, e.message), Toast.LENGTH_LONG).show()
            }
        }
    }
}
