package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.Telegram.TelegramBotHelper
import androidx.compose.runtime.MutableState

class BotInfoLoader(
    private val botHelper: TelegramBotHelper,
    private val botInfo: MutableState<Any?>
) {
    /**
     * Puts the bot's username into botInfo through DialogStateUpdater; on failure AppLambdas(26) runs
     * instead.
     */
    fun run() {
        botHelper.getBotInfo(
            onInfoReceived = DialogStateUpdater(11, botInfo)::invoke,
            onError = AppLambdas(26)::invoke
        )
    }
}
