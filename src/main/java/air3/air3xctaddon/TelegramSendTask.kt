/*
 * Failure callback for a location lookup, invoked with the error text. Two constructors fill the
 * same fields with different meanings, and mode decides how invoke reads them. Modes 0 to 3 send
 * the stored text message to the stored chat ID, log a partial success and call onTaskFinished.
 * Mode 4 sends nothing and only logs the failure and increments the counter. Every branch reports
 * the time elapsed from the stored start time up to the moment invoke runs.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig
import java.io.Serializable
import kotlin.jvm.internal.Ref

// Modes 0-3: the location lookup failed, so only the text message is sent.
// Mode 4: reports a failed SendTelegramPosition task and counts it.
class TelegramSendTask : (String) -> Unit {
    /**
     * Mode values outside 0 to 3 must come from the first constructor. Otherwise the else branch
     * would cast a chat ID String to EventConfig and fail.
     */
    private val mode: Int
    private val extraLong: Long
    private val service: LogMonitorService
    /**
     * This field holds the chat ID String in modes 0 to 3 and the EventConfig in mode 4. The field
     * after it holds either the message String or the Ref.IntRef, so both are stored through
     * Serializable.
     */
    private val extra0: Any?
    private val extraInt: Serializable?

    constructor(
        startTime: Long,
        service: LogMonitorService,
        config: EventConfig,
        counter: Ref.IntRef,
    ) {
        // Mode 4 selects the else branch of invoke.
        mode = 4
        extraLong = startTime
        this.service = service
        extra0 = config
        extraInt = counter
    }

    constructor(
        service: LogMonitorService,
        chatId: String,
        message: String,
        startTime: Long,
        mode: Int,
    ) {
        this.mode = mode
        this.service = service
        extra0 = chatId
        extraInt = message
        extraLong = startTime
    }

    /**
     * The error text is only written to the log; it is never sent to Telegram.
     */
    override fun invoke(errorMessage: String) {
        when (mode) {
            0 -> {
                val chatId = extra0 as String
                val message = extraInt as String
                service.telegramBotHelper.sendMessage(chatId, message)
                // Elapsed time is measured at invocation. Example: a start of 1000 and a current
                // time of 3500 are logged as 2500ms.
                service.writeLog("⚠ SendMessageAndPosition partial success in " + (System.currentTimeMillis() - extraLong) + "ms (location error: " + errorMessage + ")")
                service.onTaskFinished()
            }
            1 -> {
                val chatId = extra0 as String
                val message = extraInt as String
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("⚠ SendTelegramMessage partial success in " + (System.currentTimeMillis() - extraLong) + "ms (location error: " + errorMessage + ")")
                service.onTaskFinished()
            }
            2 -> {
                val chatId = extra0 as String
                val message = extraInt as String
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("⚠ SendTelegramMessage partial success in " + (System.currentTimeMillis() - extraLong) + "ms (dialog fallback, location error: " + errorMessage + ")")
                service.onTaskFinished()
            }
            3 -> {
                val chatId = extra0 as String
                val message = extraInt as String
                service.telegramBotHelper.sendMessage(chatId, message)
                service.writeLog("⚠ SendTelegramMessage partial success in " + (System.currentTimeMillis() - extraLong) + "ms (SafeLanding timeout, location error: " + errorMessage + ")")
                service.onTaskFinished()
            }
            else -> {
                val config = extra0 as EventConfig
                val counter = extraInt as Ref.IntRef
                service.writeLog("✗ SendTelegramPosition task FAILED in " + (System.currentTimeMillis() - extraLong) + "ms")
                service.writeLog("  Error getting location: " + errorMessage)
                service.writeLog("  Chat ID that failed: '" + config.taskData + "'")
                // The counter is incremented even though the task failed.
                counter.element++
            }
        }
    }
}
