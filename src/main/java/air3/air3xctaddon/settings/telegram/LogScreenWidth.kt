package air3.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Logs the given width under the tag of the config dialog that asks (message, position, message and position),
 * labelled in dp; the caller must pass dp.
 */
fun logScreenWidth(screenWidth: Int, tag: String = "SendTelegramMessageConfigDialog") {
   Log.d(tag, "Screen width: ${screenWidth} dp")
}
