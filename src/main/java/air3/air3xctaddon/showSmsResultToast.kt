/*
 * Shows a short toast for an SMS send result, with the text chosen by success.
 */
package air3.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showSmsResultToast(
    context: android.content.Context,
    success: Boolean,
    errorMessage: String?
) {
    val message = if (success) {
        context.getString(R.string.safelanding_test_sms_sent)
    } else {
        // errorMessage is used only on failure, as the format argument of sms_error.
        context.getString(R.string.sms_error, errorMessage)
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
