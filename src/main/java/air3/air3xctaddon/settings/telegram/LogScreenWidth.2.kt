package air3.air3xctaddon.settings.telegram

import android.util.Log

@Throws(Exception::class)
private suspend fun logScreenWidth(screenWidth: Int) {
    // Shares its tag with the position config dialog; the width is in dp.
    Log.d(
        "SendTelegramPositionConfigDialog",
        "Screen width: ${screenWidth} dp"
    )
}
