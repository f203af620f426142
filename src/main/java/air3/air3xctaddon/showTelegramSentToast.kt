package air3.air3xctaddon

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast with the fixed safelanding_test_telegram_sent string resource, taking no
 * arguments.
 */
internal fun showTelegramSentToast(context: Context) {
    Toast.makeText(context, context.getString(R.string.safelanding_test_telegram_sent), Toast.LENGTH_SHORT).show()
}
