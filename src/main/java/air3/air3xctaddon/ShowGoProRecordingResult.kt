/*
 * Logs whether the GoPro start-recording command went out and shows the matching success or
 * failure string through ComposeNodeHelper.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import helpers.ComposeNodeHelper

internal fun showGoProRecordingResult(context: Context, success: Boolean) {
    // Ergebnis anzeigen
    if (success) {
        Log.d(
            "ControlButtons",
            "Successfully sent start recording command to GoPro"
        )
        // Both branches call showToast the same way and differ only in the string resource.
        ComposeNodeHelper.showToast(
            context,
            R.string.gopro_recording_started,
            context,
            0
        )
    } else {
        Log.e(
            "ControlButtons",
            "Failed to send start recording command to GoPro"
        )
        ComposeNodeHelper.showToast(
            context,
            R.string.gopro_failed_start_recording,
            context,
            0
        )
    }
}
