/*
 * Serves as the success callback of a Telegram location request. It sends the location pin with
 * the event text, then the full message, sets the shared Telegram flag and logs the coordinates.
 * An SMS with the same coordinates may follow, and the time since startTime is then logged under
 * the label.
 */
package air3.air3xctaddon

import kotlin.jvm.internal.Ref

/**
 * Handler for successful Telegram location — sends Telegram messages then optionally SMS
 */
class LocationSuccessHandler(
    private val service: LogMonitorService,
    private val chatId: String,
    private val event: String,
    private val message: String,
    private val telegramSentFlag: Ref.BooleanRef,
    private val reportEnabled: Boolean,
    private val includeSms: Boolean,
    private val smsOnly: Boolean,
    private val recipients: java.util.ArrayList<String>,
    private val smsText: String,
    private val smsSentFlag: Ref.BooleanRef,
    private val startTime: Long,
    private val label: String,
) : (Double, Double) -> Unit {
    override fun invoke(lat: Double, lon: Double) {
        service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
        service.telegramBotHelper.sendMessage(chatId, message)
        telegramSentFlag.element = true
        service.writeLog("  \u2713 Telegram sent: lat=$lat, lon=$lon")

        // Send SMS if enabled
        if (reportEnabled && (includeSms || !smsOnly)) {
            service.sendSms(recipients, smsText, lat, lon)
            smsSentFlag.element = true
        }

        val total = System.currentTimeMillis() - startTime
        service.writeLog("\u2713 SafeLandingReporting completed in ${total}ms (${label})")
    }
}
