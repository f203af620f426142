package air3.air3xctaddon

import kotlin.jvm.internal.Ref

/**
 * Location error callback for SafeLandingReporting: sends the SMS without a location
 * and marks it as sent.
 */
class SmsLocationErrorHandler(
    val service: LogMonitorService,
    val list: ArrayList<Any?>,
    val fileName: String,
    val sent: Ref.BooleanRef,
    val startTime: Long,
    val position: String
) : (String) -> Unit {
    /**
     * The SMS goes out without location (both nulls), so a location failure still sends the
     * report.
     */
    override fun invoke(error: String) {
        service.writeLog("  ⚠ Location error for SMS: $error")
        service.sendSms(list, fileName, null, null)
        // Marks the shared flag so other paths see the SMS as already sent.
        sent.element = true
        service.writeLog("⚠ SafeLandingReporting (SMS only, no location) in ${System.currentTimeMillis() - startTime}ms ($position)")
    }
}
