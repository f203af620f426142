/*
 * Runs a timed safe-landing test: waits the reminder timeout, plays an optional reminder sound,
 * waits out the rest of the do-not-send timeout, then calls onTimeout and sends alerts. What to
 * send comes from messageData, a pipe-separated string, while Telegram chat id and text come from
 * the stored task it names. Both senders hand their work to callbacks passed to
 * TelegramBotHelper.getCurrentLocation, and a package-restricted finish broadcast closes a normal
 * run. On cancellation onTimeout still runs, the cancel receiver is unregistered and the exception
 * is rethrown.
 */
package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.SoundPlayAction2
import air3.air3xctaddon.RowConfig.SoundPlayCallback
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationClientFactory
import java.util.concurrent.CancellationException

private suspend fun runTestTimeout(
    config: EventConfig,
    soundPlayer: SoundPlayCallback,
    onTimeout: SoundPlayAction2,
    messageData: String,
    context: Context,
    coroutineScope: CoroutineScope,
    cancelReceiver: SafeLandingCancelReceiver
) {
    try {
        // Timeouts are in seconds; a reminder timeout of 30 gives a 30000 ms delay.
        val reminderDelay = config.safeLandingReminderTimeout * 1000L
        delay(reminderDelay)

        // delay already throws when cancelled, so this is a second guard before the sound plays.
        if (!currentCoroutineContext().isActive) {
            Log.d("ControlButtons", "Test timeout cancelled before reminder")
            return
        }

        val reminderSound = config.safeLandingSoundFile
        if (reminderSound.isNotEmpty()) {
            Log.d("ControlButtons", "Playing test reminder sound")
            // valueOf throws for a name outside VolumeType; that lands in the general catch, so no
            // messages are sent.
            val volType = VolumeType.valueOf(config.safeLandingVolumeType)
            soundPlayer(
                reminderSound,
                volType,
                config.safeLandingVolumePercentage,
                config.safeLandingPlayCount
            )
        }

        // The do-not-send timeout counts from the start, so only the difference is waited; 30 and
        // 120 seconds give 90000 ms, and a difference of zero or less sends right after the
        // reminder.
        val remainingTime =
            (config.safeLandingDoNotSendTimeout - config.safeLandingReminderTimeout) * 1000L

        if (remainingTime > 0) {
            delay(remainingTime)
        }

        if (!currentCoroutineContext().isActive) {
            Log.d("ControlButtons", "Test timeout cancelled before sending")
            return
        }

        Log.d("ControlButtons", "Test timeout reached - sending messages now")

        onTimeout()

        // limit = 4 keeps further pipes inside the last field; "Help|7|111,222|true" gives text
        // Help, task id 7, two contacts and flag true. Missing fields become empty, the flag
        // false, and a non-numeric id null, which skips Telegram.
        val parts = messageData.split("|", limit = 4)
        val smsMessage = parts.getOrElse(0) { "" }
        val telegramTaskId = parts.getOrElse(1) { "" }.toIntOrNull()
        val smsContacts =
            parts.getOrElse(2) { "" }.split(",").filter { it.isNotEmpty() }
        val abortGotPro = parts.getOrElse(3) { "false" }.toBoolean()

        Log.d(
            "ControlButtons",
            "Sending messages - Telegram: ${telegramTaskId != null}, SMS: ${smsContacts.size} contacts"
        )

        // Send Telegram if available
        if (telegramTaskId != null && telegramTaskId > 0) {
            try {
                val database = AppDatabase.getDatabase(context)
                val task = withContext(Dispatchers.IO) {
                    findTelegramTask(database, telegramTaskId)
                }

                // Only a SendMessageAndPosition task is used; its taskData splits at the first
                // pipe into chat id and message, so the message may itself contain pipes.
                if (task != null && task.taskType == "SendMessageAndPosition") {
                    val telegramParts = task.taskData.split("|", limit = 2)
                    val chatId = telegramParts.getOrElse(0) { "" }
                    val message = telegramParts.getOrElse(1) { "" }

                    if (chatId.isNotEmpty() && message.isNotEmpty()) {
                        Log.d("ControlButtons", "Sending Telegram to chatId: $chatId")
                        val helper = TelegramBotHelper(
                            context,
                            TelegramBotHelper.botToken(context),
                            LocationClientFactory.getClient(context)
                        )
                        // Nothing is sent here directly; chat id, text and scope go to the
                        // callback objects passed to getCurrentLocation.
                        helper.getCurrentLocation(
                            TelegramSmsSender(
                                helper,
                                chatId,
                                message,
                                coroutineScope,
                                context
                            ), TelegramErrorHandler(coroutineScope, context)
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e("ControlButtons", "Error sending Telegram", e)
            }
        }

        // Send SMS if available
        if (smsContacts.isNotEmpty() && smsMessage.isNotEmpty()) {
            try {
                val smsHelper = SmsHelper(context)

                if (smsHelper.hasSmsPermission()) {
                    Log.d(
                        "ControlButtons",
                        "Sending SMS to ${smsContacts.size} contact(s)"
                    )
                    // Here TelegramBotHelper serves only for getCurrentLocation;
                    // SmsNoLocationSender gets the same contacts and text as the first callback.
                    val helper = TelegramBotHelper(
                        context,
                        TelegramBotHelper.botToken(context),
                        LocationClientFactory.getClient(context)
                    )
                    helper.getCurrentLocation(
                        TelegramSmsSender(
                            smsHelper,
                            smsContacts,
                            smsMessage,
                            coroutineScope,
                            context
                        ),
                        SmsNoLocationSender(
                            smsHelper,
                            smsContacts,
                            smsMessage,
                            coroutineScope,
                            context
                        )
                    )
                } else {
                    Log.w("ControlButtons", "SMS permission not granted")
                    // The permission hint is launched on Dispatchers.Main in the caller's scope
                    // rather than run on the current dispatcher.
                    coroutineScope.launch(Dispatchers.Main) {
                        showSmsPermissionToast(context)
                    }
                }
            } catch (e: Exception) {
                Log.e("ControlButtons", "Error sending SMS", e)
            }
        }

        // Setting the package makes the broadcast explicit, so only this app's receivers get it,
        // with isPlayedFromControlButtons set to true.
        val finishIntent =
            Intent("air3.air3xctaddon.FINISH_SAFE_LANDING").apply {
                putExtra("isPlayedFromControlButtons", true)
                `package` = context.packageName
            }
        context.sendBroadcast(finishIntent)

    } catch (e: CancellationException) {
        Log.d("ControlButtons", "Test timeout job was cancelled")
        onTimeout()

        try {
            context.unregisterReceiver(cancelReceiver)
            Log.d(
                "ControlButtons",
                "Unregistered cancel receiver after cancellation"
            )
        } catch (_: Exception) {
            // Receiver may have already been unregistered
        }
        throw e
    } catch (e: Exception) {
        // Other failures, such as a bad volume type name, end the run without the finish broadcast
        // and without rethrowing.
        Log.e("ControlButtons", "Error in test timeout", e)
        try {
            context.unregisterReceiver(cancelReceiver)
        } catch (_: Exception) {
        }
    }
}
