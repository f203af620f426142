/*
 * Shows a short toast naming the protocol in use: the old protocol when forceOldProtocol is true,
 * otherwise auto-detection.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R

import android.content.Context
import android.widget.Toast

internal fun showProtocolToast(context: Context, forceOldProtocol: Boolean) {
    val message = if (forceOldProtocol) {
        context.getString(R.string.using_old_protocol)
    } else {
        context.getString(R.string.using_auto_detected_protocol)
    }
    Toast.makeText(
        context,
        message,
        Toast.LENGTH_SHORT
    ).show()
}
