/*
 * Two suspend functions run the safe-landing countdown: sleep for a reminder period, optionally
 * play a reminder sound, sleep until the do-not-send deadline, then send messages. The private
 * extension on LogMonitorService plays the sound on its own MediaPlayer, kept in
 * safeLandingReminderPlayer. It then calls sendMessages and broadcasts a finish intent. The public
 * variant reads a shared MutableState flag before each step, so clearing that flag during a delay
 * skips the sound or the Telegram send. It hands playback to a callback and the
 * location-plus-message send to TelegramBotHelper. Both catch every Exception and log it instead
 * of rethrowing.
 */
package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.SoundPlayCallback
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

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
        writeLog("    → Waiting ${reminderTimeout}s for reminder...")
        // delay takes milliseconds, so the seconds value is scaled by 1000L; for example, a 30 s
        // reminder becomes 30000 ms.
        delay(reminderTimeout * 1000L)

        if (reminderSoundFileName.isNotEmpty()) {
            writeLog("    → Playing reminder sound: '$reminderSoundFileName'")
            val player = MediaPlayer()
            playSound(
                config.safeLandingSoundFile, VolumeType.valueOf(config.safeLandingVolumeType),
                config.safeLandingVolumePercentage, config.safeLandingPlayCount, player
            )
            // The player is stored on the service so the block below can stop and release it. With
            // an empty file name, the field keeps whatever value it already had.
            safeLandingReminderPlayer = player
        }

        // For example, a do-not-send timeout of 120 and a reminder of 30 leave 90 s more to wait.
        // If the do-not-send timeout is not larger, there is no second wait and messages go out
        // right after the reminder.
        val remainingTimeout = config.safeLandingDoNotSendTimeout - reminderTimeout
        if (remainingTimeout > 0) {
            writeLog("    → Waiting additional ${remainingTimeout}s for do-not-send timeout...")
            delay(remainingTimeout * 1000L)
        }

        writeLog("    → Do-not-send timeout reached - sending messages")

        // Errors while stopping the sound are logged here, so message sending still goes ahead.
        safeLandingReminderPlayer?.let { player ->
            try {
                if (player.isPlaying) player.stop()
                player.reset()
                player.release()
                writeLog("    → Stopped reminder sound")
            } catch (e: Exception) {
                writeLog("    ⚠ Error stopping sound: ${e.message}")
            }
        }
        // The field is cleared even when stopping or releasing threw, so a released player is
        // never touched again.
        safeLandingReminderPlayer = null

        // The captured references are read only now, after the timeouts
        sendMessages(
            pilotPhoneNumber, pilotPhoneNumberOverride.element, pilotEmail.element,
            allPilotPhonesInclude, allPilotPhonesIgnore, pilotEmailCc, pilotEmailOverride,
            config.event, timestamp, "SafeLanding timeout"
        )

        val finishIntent = Intent("air3.air3xctaddon.FINISH_SAFE_LANDING")
        // Setting the package limits delivery to receivers inside this app.
        finishIntent.setPackage(packageName)
        sendBroadcast(finishIntent)
        writeLog("    → Sent finish broadcast to SafeLandingDialogActivity")

    } catch (e: Exception) {
        // A failure before sendMessages means no messages and no finish broadcast are sent.
        writeLog("    ✗ Error in SafeLanding timeout: ${e.message}")
    }
}

// Функция обработки таймаутов для SafeLanding событий
suspend fun safeLandingTimeout(
    event: EventConfig,
    soundPlayCallback: SoundPlayCallback,
    safeLandingChatId: String,
    safeLandingMessageText: String,
    telegramHelper: TelegramBotHelper,
    isSafeLandingActive: MutableState<Boolean>,
    context: Context
) {
    try {
        // Wait for the reminder timeout
        delay(event.safeLandingReminderTimeout * 1000L)
        // Check if still active
        if (isSafeLandingActive.value) {
            // Play SafeLanding sound if configured
            val reminderSoundFile = event.safeLandingSoundFile
            // The sound plays only if the flag is still set and a file name is configured.
            if (reminderSoundFile.isNotEmpty()) {
                Log.d("ControlButtons", "Playing SafeLanding sound after reminder timeout: $reminderSoundFile")
                // valueOf throws for an unknown name; the catch below then clears the flag, so the
                // Telegram send never happens.
                val reminderVolumeType = VolumeType.valueOf(event.safeLandingVolumeType)
                soundPlayCallback.invoke(
                    reminderSoundFile,
                    reminderVolumeType,
                    event.safeLandingVolumePercentage,
                    event.safeLandingPlayCount
                )
            }
        }

        // Wait for the remaining time until do-not-send timeout
        val remainingTimeout = (event.safeLandingDoNotSendTimeout - event.safeLandingReminderTimeout) * 1000L
        // With a do-not-send timeout of 60 and a reminder of 90, this is -30000 ms, and delay
        // returns at once.
        delay(remainingTimeout)
        // Check again if still active
        if (isSafeLandingActive.value) {
            Log.d("ControlButtons", "Sending Telegram position and message after do-not-send timeout: chatId=$safeLandingChatId, message=$safeLandingMessageText")
            // Sending happens through the callbacks. The flag below is cleared as soon as this
            // call returns, not when the send finishes.
            telegramHelper.getCurrentLocation(
                LocationMessageCallback(
                    telegramHelper,
                    safeLandingChatId,
                    event,
                    safeLandingMessageText,
                    context,
                    2
                ),
                ErrorVolumeCallback(telegramHelper, safeLandingChatId, safeLandingMessageText, context, 2)
            )
            // Set inactive after sending
            isSafeLandingActive.value = false
        }
    } catch (e: Exception) {
        Log.e("ControlButtons", "Error in SafeLanding timeout handling: $e")
        // Ensure isSafeLandingActive is reset in case of error
        isSafeLandingActive.value = false
    }
}
