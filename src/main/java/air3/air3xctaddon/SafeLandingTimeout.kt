package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Intent
import android.media.MediaPlayer
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/**
 * Waits the reminder timeout, plays the reminder sound (if configured),
 * waits the additional (doNotSendTimeout – reminderTimeout) seconds, then
 * stops the sound and sends the messages. Broadcasts a finish intent so
 * SafeLandingDialogActivity can finish itself.
 */
private suspend fun LogMonitorService.safeLandingTimeout(
    config: EventConfig,
    pilotPhoneNumber: Boolean,
    pilotPhoneNumberOverride: Ref.ObjectRef<String>,
    pilotEmail: Ref.ObjectRef<String>,
    allPilotPhonesInclude: Boolean,
    allPilotPhonesIgnore: ArrayList<String>,
    pilotEmailCc: String,
    pilotEmailOverride: Boolean,
    timestamp: Long
) {
    val reminderSoundFileName = config.safeLandingSoundFile
    val reminderTimeout = config.safeLandingReminderTimeout

    try {
        log("    → Waiting ${reminderTimeout}s for reminder...")
        // Timeouts are in seconds; delay takes milliseconds.
        delay(reminderTimeout * 1000L)

        if (reminderSoundFileName.isNotEmpty()) {
            log("    → Playing reminder sound: '$reminderSoundFileName'")
            val player = MediaPlayer()
            playSound(
                config.safeLandingSoundFile, VolumeType.valueOf(config.safeLandingVolumeType),
                config.safeLandingVolumePercentage, config.safeLandingPlayCount, player
            )
            // Stored on the service so the sound can be stopped later, here or from elsewhere.
            mediaPlayer = player
        }

        // Seconds left after the reminder; with reminder 60 and do-not-send 300 this waits 240
        // more. Zero or negative skips the wait.
        val remainingTimeout = config.safeLandingDoNotSendTimeout - reminderTimeout
        if (remainingTimeout > 0) {
            log("    → Waiting additional ${remainingTimeout}s for do-not-send timeout...")
            delay(remainingTimeout * 1000L)
        }

        log("    → Do-not-send timeout reached - sending messages")

        // Stop, reset and release in this order; a failure here is only logged so messages still
        // go out.
        mediaPlayer?.let { player ->
            try {
                if (player.isPlaying) player.stop()
                player.reset()
                player.release()
                log("    → Stopped reminder sound")
            } catch (e: Exception) {
                log("    ⚠ Error stopping sound: ${e.message}")
            }
        }
        mediaPlayer = null

        // The captured references are read only now, after the timeouts
        sendMessages(
            pilotPhoneNumber, pilotPhoneNumberOverride.element, pilotEmail.element,
            allPilotPhonesInclude, allPilotPhonesIgnore, pilotEmailCc, pilotEmailOverride,
            config.event, timestamp, "SafeLanding timeout"
        )

        val finishIntent = Intent("air3.air3xctaddon.FINISH_SAFE_LANDING")
        // Restricting the broadcast to this package keeps other apps from receiving the finish
        // signal.
        finishIntent.setPackage(packageName)
        sendBroadcast(finishIntent)
        log("    → Sent finish broadcast to SafeLandingDialogActivity")

    } catch (e: Exception) {
        log("    ✗ Error in SafeLanding timeout: ${e.message}")
    }
}
