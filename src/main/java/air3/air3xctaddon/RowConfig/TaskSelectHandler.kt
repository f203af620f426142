/*
 * Callback run when a task is picked from the task list. It copies the task's type, data and name
 * into shared states, and derives the telegram chat id and safe landing values from the task type.
 * It then saves a config copy built from those states and logs the choice. Each state must be
 * written before the save, because the save reads them back.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Every state here is shared with the row UI and the safe landing saver, which later reads
 * taskType, taskData, telegramChatId and taskName from it.
 */
class TaskSelectHandler(private val onSave: ConfigUpdateHandler, private val config: EventConfig, private val taskType: MutableState<String>,
                        private val taskData: MutableState<String>, private val telegramChatId: MutableState<String>, private val taskName: MutableState<String>,
                        private val safeLandingEnabled: MutableState<Boolean>, private val safeLandingDoNotSendTimeout: MutableState<Int>,
                        private val safeLandingSoundFile: MutableState<String>, private val safeLandingVolumeType: MutableState<VolumeType>,
                        private val safeLandingVolumePercentage: MutableState<Int>, private val safeLandingPlayCount: MutableState<Int>,
                        private val safeLandingReminderTimeout: MutableState<Int>): (Task) -> Unit {
    override fun invoke(appTask: Task) { taskType.value = appTask.taskType; taskData.value = appTask.taskData
        // For the three telegram or safe landing types the task data doubles as the chat id; any
        // other type clears it. For example, a "SendTelegramMessage" task with data "42" gives
        // chat id "42", while "SendTelegramPosition" also gets its data but uses the default safe
        // landing values below.
        telegramChatId.value = if (appTask.taskType == "SendTelegramPosition" || appTask.taskType == "SendTelegramMessage" || appTask.taskType == "SendMessageAndPositionSafeLanding") appTask.taskData else ""
        // Only message tasks carry safe landing settings; other tasks fall back to defaults
        taskName.value = appTask.taskName; val isCombinedTask = appTask.taskType == "SendMessageAndPositionSafeLanding" || appTask.taskType == "SendTelegramMessage"
        safeLandingEnabled.value = if (isCombinedTask) appTask.safeLandingEnabled else false; safeLandingDoNotSendTimeout.value = if (isCombinedTask) appTask.safeLandingDoNotSendTimeout else 60
        // VolumeType.valueOf throws IllegalArgumentException if the task's stored name matches no
        // enum constant, and this stops the save.
        safeLandingSoundFile.value = if (isCombinedTask) appTask.safeLandingSoundFile else ""; safeLandingVolumeType.value = if (isCombinedTask) VolumeType.valueOf(appTask.safeLandingVolumeType) else VolumeType.SYSTEM
        safeLandingVolumePercentage.value = if (isCombinedTask) appTask.safeLandingVolumePercentage else 100; safeLandingPlayCount.value = if (isCombinedTask) appTask.safeLandingPlayCount else 1
        safeLandingReminderTimeout.value = if (isCombinedTask) appTask.safeLandingReminderTimeout else 30
        // The row's own sound settings are always forced to SYSTEM, 100 and 5. Unlike
        // SafeLandingConfigSaver, launchInBackground comes from the selected task rather than the
        // existing config.
        onSave.invoke(config.copy(taskType = taskType.value, taskData = taskData.value, volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 5,
            telegramChatId = telegramChatId.value, telegramGroupName = taskName.value, launchInBackground = appTask.launchInBackground, safeLandingEnabled = safeLandingEnabled.value,
            safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value, safeLandingSoundFile = safeLandingSoundFile.value,
            safeLandingVolumeType = safeLandingVolumeType.value.name, safeLandingVolumePercentage = safeLandingVolumePercentage.value,
            safeLandingPlayCount = safeLandingPlayCount.value, safeLandingReminderTimeout = safeLandingReminderTimeout.value))
        // The log reads safeLandingEnabled from state, so it shows the derived value, false for
        // any non-combined task.
        Log.d("ConfigRow", "Selected task: ${appTask.taskType}, name: ${appTask.taskName}, launchInBackground=${appTask.launchInBackground}, safeLandingEnabled=${safeLandingEnabled.value}") } }
