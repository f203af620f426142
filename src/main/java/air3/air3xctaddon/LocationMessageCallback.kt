/*
 * Receives a latitude and longitude, sends them to a Telegram chat as a location tied to the
 * configured event, then sends the stored text and plays button feedback.
 */
package air3.air3xctaddon

import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.EventConfig

import android.content.Context
import android.util.Log

class LocationMessageCallback(
    val telegramBotHelper: TelegramBotHelper,
    val chatId: String,
    val config: EventConfig,
    val message: String,
    val context: Context,
    val kind: Int
) : (Double, Double) -> Unit {
    override fun invoke(lat: Double, lon: Double): Unit {
        // All branches make the same calls in the same order, location before text, and differ
        // only in the debug log line; every kind other than 0 and 1 uses the else branch.
        when (kind) {
            0 -> {
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d("ControlButtons", "Sent Telegram position and message: chatId=$chatId, message=$message, lat=$lat, lon=$lon")
                ButtonFeedbackHelper.playFeedback(context)
            }
            1 -> {
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d("ControlButtons", "Sent message and position: lat=$lat, lon=$lon")
                ButtonFeedbackHelper.playFeedback(context)
            }
            else -> {
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d("ControlButtons", "Sent Telegram position and message: chatId=$chatId, message=$message, lat=$lat, lon=$lon")
                ButtonFeedbackHelper.playFeedback(context)
            }
        }
    }
}
