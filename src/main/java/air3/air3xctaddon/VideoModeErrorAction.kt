/*
 * Logs an exception raised while setting the GoPro video mode and shows its message in a long
 * toast. It switches no thread, so call it from the main thread.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast

internal class VideoModeErrorAction(
    private val error: Exception,
    private val context: Context,
) {
    fun report() {
        Log.e("ControlButtons", "Exception setting GoPro video mode", error)
        Toast.makeText(
            context,
            context.getString(R.string.error_message, error.message),
            Toast.LENGTH_LONG,
        ).show()
    }
}
