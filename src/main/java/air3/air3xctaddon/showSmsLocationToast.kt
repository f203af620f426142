/*
 * Shows a short toast with one of two fixed string resources, chosen by whether the send
 * succeeded.
 */
package air3.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showSmsLocationToast(context: Context, success: Boolean) {
    val messageRes = if (success) {
        R.string.safelanding_test_sms_sent_no_location
    } else {
        R.string.sms_error_generic
    }
    Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
}
