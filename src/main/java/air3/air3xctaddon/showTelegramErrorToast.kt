package air3.air3xctaddon

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast with the telegram_error string, formatted around the given error message.
 */
internal fun showTelegramErrorToast(context: Context, errorMessage: String) {
    Toast.makeText(context, context.getString(R.string.telegram_error, errorMessage), Toast.LENGTH_SHORT).show()
}
