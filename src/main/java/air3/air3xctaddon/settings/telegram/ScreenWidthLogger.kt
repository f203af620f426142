package air3.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Logs under the dialog's tag so entries group with its other debug output.
 */
internal fun logScreenWidth(screenWidth: Int) {
    Log.d("SendMessageAndPositionConfigDialog", "Screen width: $screenWidth dp")
}
