/*
 * Sends a chat message with a position once coordinates arrive. invoke sends the location with the
 * event from settings to chatId, then sends the text message, both through the service's
 * telegramBotHelper. It then writes log lines that include the time elapsed since startTimeMillis
 * and calls service.finishSending. variant changes only the wording of the log.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig

/**
 * 位置回调：取得坐标后通过 Telegram 发送位置和消息
 */
class TddTaskItem(
    private val service: LogMonitorService,
    private val chatId: String,
    private val settings: EventConfig,
    private val message: String,
    private val startTimeMillis: Long,
    private val variant: Int
) : (Double, Double) -> Unit {
    override operator fun invoke(lat: Double, lon: Double) {
        val event = settings.event
        // Every branch makes the same two sends and calls finishSending once. Branches 0 and else
        // also log the coordinates, and branch 2 logs chatId. Any variant other than 0, 1 or 2,
        // such as 3 or -1, takes the else branch.
        when (variant) {
            0 -> {
                service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
                service.telegramBotHelper.sendMessage(chatId, message)
                // Elapsed time is the current time minus startTimeMillis: with a start of 1000 and
                // a current time of 1450, the log shows 450ms.
                service.writeLog("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTimeMillis}ms (no overlay permission)")
                service.writeLog("  Sent location: lat=$lat, lon=$lon")
                // finishSending runs after both sends and the log lines in each branch.
                service.finishSending()
            }
            1 -> {
                service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTimeMillis}ms (dialog fallback)")
                service.finishSending()
            }
            2 -> {
                service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("✓ SendMessageAndPosition completed in ${System.currentTimeMillis() - startTimeMillis}ms")
                service.writeLog("  Sent to chatId: '$chatId'")
                service.finishSending()
            }
            else -> {
                service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTimeMillis}ms (SafeLanding timeout)")
                service.writeLog("  Final result: lat=$lat, lon=$lon")
                service.finishSending()
            }
        }
    }
}
