package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Intent
import android.media.MediaPlayer
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/**
 * Executes the SafeLanding timeout sequence:
 * 1. Wait for reminder timeout
 * 2. Play reminder sound
 * 3. Wait for remaining time until do-not-send timeout
 * 4. Send the message by Telegram (with the position) and by SMS
 */
internal suspend fun runSafeLandingTimeout(
    service: LogMonitorService,
    settings: EventConfig,
    chatId: String,
    message: String,
    timestamp: Long
) {
    try {
        val reminderTimeout = settings.safeLandingReminderTimeout
        service.writeLog("    → Waiting ${reminderTimeout}s for reminder...")
        // The timeout is in seconds; 30 becomes a delay of 30000 ms.
        delay(reminderTimeout * 1000L)

        // Play reminder sound using stored settings
        val reminderSoundUri = settings.safeLandingSoundFile
        // An empty sound path skips playback but keeps the rest of the timeout sequence.
        if (reminderSoundUri.isNotEmpty()) {
            service.writeLog("    → Playing reminder sound: '$reminderSoundUri'")
            val mediaPlayer = MediaPlayer()
            // valueOf throws on a name that is not a VolumeType, and the outer catch then ends the
            // sequence before any message is sent.
            val volumeType = VolumeType.valueOf(settings.safeLandingVolumeType)
            service.playSound(
                soundPathOrUri = reminderSoundUri,
                volumeType = volumeType,
                volumePercentage = settings.safeLandingVolumePercentage,
                playCount = settings.safeLandingPlayCount,
                mediaPlayer = mediaPlayer
            )
            // The player is stored on the service after playback starts, so other code on the
            // service can reach it.
            service.safeLandingReminderPlayer = mediaPlayer
        } else {
            service.writeLog("    → No reminder sound configured")
        }

        // Wait for the remaining time (doNotSend - reminder)
        val remainingTimeout = settings.safeLandingDoNotSendTimeout - reminderTimeout
        service.writeLog("    → Waiting additional ${remainingTimeout}s for do-not-send timeout...")
        delay(remainingTimeout * 1000L)

        // Timeout completed - send the message
        service.writeLog("    → Do-not-send timeout reached - sending message")

        // Stop, reset and release in this order; a failure here is only logged so messages still
        // go out.
        service.safeLandingReminderPlayer?.let { player ->
            try {
                if (player.isPlaying) player.stop()
                player.reset()
                player.release()
                service.writeLog("    → Stopped reminder sound")
            } catch (e: Exception) {
                service.writeLog("    ⚠ Error stopping sound: ${e.message}")
            }
        }
        service.safeLandingReminderPlayer = null

        // Hide SafeLanding notification
        service.notificationHelper.cancelSafeLandingAlert()
        service.writeLog("    → SafeLanding notification hidden (timeout reached)")

        // The row's data is "SMS text|Telegram task id|numbers|include position"; SMS goes out with Telegram or alone.
        val smsParts = (settings.taskData ?: "").split("|", limit = 4)
        val smsText = smsParts.getOrElse(0) { "" }
        val recipients = ArrayList(smsParts.getOrElse(2) { "" }.split(",").filter { it.isNotBlank() })
        val smsEnabled = recipients.isNotEmpty() && smsText.isNotEmpty()
        val includePosition = smsParts.getOrElse(3) { "false" }.toBoolean()
        service.sendMessages(chatId.isNotEmpty(), chatId, message, smsEnabled, recipients, smsText, includePosition,
            settings.event, timestamp, "timeout")

        // Send broadcast to finish SafeLandingDialogActivity
        val finishIntent = Intent("air3.air3xctaddon.FINISH_SAFE_LANDING")
        // Limiting the broadcast to this package keeps other apps from receiving the finish
        // signal.
        finishIntent.setPackage(service.packageName)
        service.sendBroadcast(finishIntent)
        service.writeLog("    → Sent finish broadcast to SafeLandingDialogActivity")
    } catch (e: Exception) {
        service.writeLog("    ✗ Error in SafeLanding timeout sequence: ${e.message}")
        service.writeLog("    Exception type: ${e::class.simpleName}")
    }
}
