/*
 * Toggles camera recording through the service and reports the result on the main dispatcher. A
 * success Toast names the new state, while a failure or an exception each get their own message.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun toggleRecordingAndReport(service: GoProService, context: Context) {
    try {
        // The flag only says whether the toggle command succeeded. The new recording state is read
        // afterwards from service.isRecording.
        val success = service.toggleRecording()
        withContext(Dispatchers.Main) {
            if (success) {
                // This is read after the toggle, so true means recording just started and false
                // means it just stopped.
                val statusStr = if (service.isRecording)
                    context.getString(R.string.started)
                else
                    context.getString(R.string.stopped)
                Log.d("ControlButtons", "Successfully toggled GoPro recording - now $statusStr")
                Toast.makeText(context,
                    context.getString(R.string.gopro_recording_action, statusStr),
                    Toast.LENGTH_SHORT).show()
            } else {
                Log.e("ControlButtons", "Failed to toggle GoPro recording")
                Toast.makeText(context, R.string.gopro_failed_toggle_recording, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // Unlike the short Toasts on the normal paths, errors use a long Toast containing the raw
        // exception message.
        withContext(Dispatchers.Main) {
            Log.e("ControlButtons", "Exception toggling GoPro recording", e)
            Toast.makeText(context,
                context.getString(R.string.error_message, e.message),
                Toast.LENGTH_LONG).show()
        }
    }
}
