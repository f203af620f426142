/*
 * Success callback for a location lookup: given coordinates, it sends a Telegram location message
 * to the chat ID in entry.taskData and logs the time elapsed since startTime. It then increments
 * the shared counter.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Ref

class LocationSendCallback(
    val startTime: Long,
    val service: LogMonitorService,
    val entry: EventConfig,
    val counter: Ref.IntRef,
) : (Double, Double) -> Unit {

    override fun invoke(lat: Double, lon: Double) {
        val time = System.currentTimeMillis() - startTime
        service.writeLog("  ✓ Location obtained: lat=" + lat + ", lon=" + lon)
        service.writeLog("  Sending location message to Telegram...")
        // A null taskData is sent as an empty chat ID. The log line below prints it as the text
        // null, because Kotlin string concatenation renders null that way.
        service.telegramBotHelper.sendLocationMessage(entry.taskData ?: "", lat, lon, entry.event)
        service.writeLog("✓ SendTelegramPosition task completed successfully in " + time + "ms")
        service.writeLog("  Final result: chatId='" + entry.taskData + "', lat=" + lat + ", lon=" + lon)
        counter.element++
    }
}
