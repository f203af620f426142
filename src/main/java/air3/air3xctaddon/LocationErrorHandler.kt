/*
 * Serves as the error callback of a Telegram location request. It logs the error and still sends
 * the event text to the chat without coordinates. When SMS is enabled, it also sends the SMS text
 * with null latitude and longitude. Each send sets a BooleanRef flag shared with the caller, and
 * the time since startTime is then logged as a partial success.
 */
package air3.air3xctaddon

import kotlin.jvm.internal.Ref

/**
 * Handler for Telegram location error
 */
class LocationErrorHandler(
    private val service: LogMonitorService,
    private val chatId: String,
    private val event: String,
    private val telegramSentFlag: Ref.BooleanRef,
    private val smsEnabled: Boolean,
    private val recipients: java.util.ArrayList<String>,
    private val smsText: String,
    private val smsSentFlag: Ref.BooleanRef,
    private val startTime: Long,
    private val label: String,
) : (String) -> Unit {
    override fun invoke(error: String) {
        service.writeLog("  ⚠ Telegram location error: $error")
        // Send fallback Telegram message without location
        service.telegramBotHelper.sendMessage(chatId, event)
        telegramSentFlag.element = true

        // Send SMS immediately if enabled
        if (smsEnabled) {
            service.sendSms(recipients, smsText, null, null)
            smsSentFlag.element = true
        }

        val total = System.currentTimeMillis() - startTime
        service.writeLog("⚠ SafeLandingReporting partial success in ${total}ms (${label})")
    }
}
