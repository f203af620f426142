/*
 * Serves as the location callback for SMS-only reporting. It sends the event text with the
 * received coordinates to the recipients list, sets the caller's shared flag and logs the time
 * since startTime.
 */
package air3.air3xctaddon

import kotlin.jvm.internal.Ref

/**
 * Handler for successful SMS-only location
 */
class SmsSuccessHandler(
    private val service: LogMonitorService,
    private val recipients: java.util.ArrayList<String>,
    private val event: String,
    private val sentFlag: Ref.BooleanRef,
    private val startTime: Long,
    private val label: String,
) : (Double, Double) -> Unit {
    override fun invoke(lat: Double, lon: Double) {
        service.sendSms(recipients, event, lat, lon)
        sentFlag.element = true
        val total = System.currentTimeMillis() - startTime
        service.writeLog("\u2713 SafeLandingReporting (SMS only) completed in ${total}ms (${label})")
    }
}
