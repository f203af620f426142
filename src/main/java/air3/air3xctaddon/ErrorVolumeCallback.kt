/*
 * Acts as a String-taking handler in two modes set by its constructor. The first constructor
 * stores a TelegramBotHelper and a Context for kinds 0 to 2, which log a failed location lookup,
 * still send the plain text message, then play button feedback. The second constructor fixes kind
 * 3 and stores two callbacks, turning a chosen volume label into a VolumeType and a percentage.
 */
package air3.air3xctaddon

import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.sound.VolumeType

import android.content.Context
import android.util.Log

class ErrorVolumeCallback : (String) -> Unit {
    val kind: Int

    val chatId: String

    /**
     * context and handler are typed Any? because each mode stores different objects in them; the
     * casts in invoke rely on the constructor and kind matching.
     */
    val context: Any?

    val handler: Any?

    val message: String

    constructor(telegramBotHelper: TelegramBotHelper, chatId: String, message: String, context: Context, kind: Int) {
        this.kind = kind
        this.handler = telegramBotHelper
        this.chatId = chatId
        this.message = message
        this.context = context
    }

    constructor(chatId: String, onVolumeTypeChanged: Function1<VolumeType, Unit>, onVolumePercentageChanged: Function1<Int, Unit>, message: String) {
        this.kind = 3
        this.handler = onVolumeTypeChanged
        this.context = onVolumePercentageChanged
        this.message = message
        this.chatId = chatId
    }

    override fun invoke(error: String): Unit {
        when (kind) {
            0 -> {
                Log.e("ControlButtons", "Error getting location for Telegram message: $error")
                val telegramBotHelper = handler as TelegramBotHelper
                // The message is still sent after the error is logged, so the failed lookup does
                // not stop it.
                telegramBotHelper.sendMessage(chatId, message)
                ButtonFeedbackHelper.playFeedback(context as Context)
            }

            1 -> {
                Log.e("ControlButtons", "Error getting location: $error")
                val telegramBotHelper = handler as TelegramBotHelper
                telegramBotHelper.sendMessage(chatId, message)
                ButtonFeedbackHelper.playFeedback(context as Context)
            }

            2 -> {
                Log.e("ControlButtons", "Error getting location for Telegram message: $error")
                val telegramBotHelper = handler as TelegramBotHelper
                telegramBotHelper.sendMessage(chatId, message)
                ButtonFeedbackHelper.playFeedback(context as Context)
            }

            else -> {
                // In this mode chatId and message hold the "maximum" and "system" volume labels
                val onVolumeTypeChanged = handler as Function1<VolumeType, Unit>
                val onVolumePercentageChanged = context as Function1<Int, Unit>
                // The label comparisons come first so the two fixed labels never reach toInt; if
                // both labels were equal, MAXIMUM would win.
                if (error == chatId) {
                    onVolumeTypeChanged.invoke(VolumeType.MAXIMUM)
                    onVolumePercentageChanged.invoke(100)
                } else if (error == message) {
                    onVolumeTypeChanged.invoke(VolumeType.SYSTEM)
                    onVolumePercentageChanged.invoke(100)
                } else {
                    onVolumeTypeChanged.invoke(VolumeType.PERCENTAGE)
                    // Any other text is read as a percentage, e.g. "75%" gives PERCENTAGE and 75;
                    // text that is not a whole number once a trailing % is removed throws
                    // NumberFormatException.
                    onVolumePercentageChanged.invoke(error.removeSuffix("%").toInt())
                }
                Log.d("SoundConfigDialog", "Volume selected: $error")
            }
        }
    }
}
