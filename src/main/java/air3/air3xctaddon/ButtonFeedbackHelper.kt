package air3.air3xctaddon

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log

/** The short acknowledgement tone played once a Telegram message or position has been handed to the bot. */
object ButtonFeedbackHelper {
    fun playFeedback(context: Context) {
        try {
            val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 200)
            android.os.Handler(context.mainLooper).postDelayed({ tone.release() }, 300)
        } catch (e: RuntimeException) {
            Log.e("ButtonFeedbackHelper", "Cannot play feedback tone: ${e.message}")
        }
    }
}
