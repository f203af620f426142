/*
 * Logs a power-off exception and shows its message in a long Toast without switching threads, so
 * callers must already be on the main thread.
 */
package air3.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast

internal fun reportPowerOffError(e: Exception, context: Context) {
    Log.e("ControlButtons", "Exception powering off GoPro", e)
    Toast.makeText(context,
        context.getString(R.string.error_message, e.message),
        Toast.LENGTH_LONG).show()
}
