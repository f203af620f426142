/*
 * Sends the stop-recording command through the GoPro service and reports the outcome as a log
 * entry plus a toast. It switches to the main thread for the toast on both the result path and the
 * exception path.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StopRecordingAction(
    private val service: GoProService,
    private val context: Context,
) {
    suspend operator fun invoke() {
        try {
            // This call stays in the caller's coroutine context, and only the reporting below
            // moves to the main thread.
            val success = service.stopRecording()
            withContext(Dispatchers.Main) {
                if (success) {
                    Log.d("ControlButtons", "Successfully sent stop recording command to GoPro")
                    Toast.makeText(context, R.string.gopro_recording_stopped, Toast.LENGTH_SHORT).show()
                } else {
                    Log.e("ControlButtons", "Failed to send stop recording command to GoPro")
                    Toast.makeText(context, R.string.gopro_failed_stop_recording, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Log.e("ControlButtons", "Exception stopping GoPro recording", e)
                // Any exception becomes a long toast carrying its message, so errors stay on
                // screen longer than the short success or failure toasts.
                Toast.makeText(context, context.getString(R.string.error_message, e.message), Toast.LENGTH_LONG).show()
            }
        }
    }
}
