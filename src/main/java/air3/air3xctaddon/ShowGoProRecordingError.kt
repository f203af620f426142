/*
 * Logs the exception from starting a GoPro recording and shows a long toast with error_message
 * formatted with the exception's message.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast

internal fun showGoProRecordingError(context: Context, e: Exception) {
    Log.e(
        "ControlButtons",
        "Exception starting GoPro recording",
        e
    )
    Toast.makeText(
        context,
        context.getString(
            R.string.error_message,
            e.message
        ),
        Toast.LENGTH_LONG
    ).show()
}
