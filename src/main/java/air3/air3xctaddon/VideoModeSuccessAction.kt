/*
 * Reports whether setting the GoPro video mode succeeded, as a debug or error log entry plus a
 * matching short toast.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast

internal class VideoModeSuccessAction(
    private val success: Boolean,
    private val context: Context,
) {
    /**
     * This method does no thread switch itself, so it has to run on the main thread, where toasts
     * can be shown.
     */
    fun report() {
        if (success) {
            Log.d("ControlButtons", "Successfully set GoPro to video mode")
            Toast.makeText(context, R.string.gopro_video_mode_set, Toast.LENGTH_SHORT).show()
        } else {
            Log.e("ControlButtons", "Failed to set GoPro to video mode")
            Toast.makeText(context, R.string.gopro_failed_video_mode, Toast.LENGTH_SHORT).show()
        }
    }
}
