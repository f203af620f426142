package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The label of the Telegram link button ("Open Telegram and send /start"). */
object TelegramButtonComposables {
    @JvmField
    val buttonContent: @Composable RowScope.() -> Unit = ButtonLabelContent.openTelegramWithStartButton20
}
