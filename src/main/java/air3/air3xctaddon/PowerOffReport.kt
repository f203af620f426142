/*
 * Reports the result of a power-off command by choosing the success or failure string from the
 * flag, then logging it and showing a short Toast.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast

/**
 * Shows the Toast on the calling thread without moving to Dispatchers.Main, so call it from the
 * main thread.
 */
internal fun reportPowerOff(success: Boolean, context: Context) {
    if (success) {
        Log.d("ControlButtons", "Successfully sent power off command to GoPro")
        Toast.makeText(context, R.string.gopro_powered_off, Toast.LENGTH_SHORT).show()
    } else {
        Log.e("ControlButtons", "Failed to send power off command to GoPro")
        Toast.makeText(context, R.string.gopro_failed_power_off, Toast.LENGTH_SHORT).show()
    }
}
