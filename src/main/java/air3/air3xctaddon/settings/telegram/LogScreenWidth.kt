package air3.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Logs the given width under the config dialog's tag, labelled in dp; the caller must pass dp.
 */
fun logScreenWidth(screenWidth: Int) {
   Log.d("SendTelegramMessageConfigDialog", "Screen width: ${screenWidth} dp")
}
