/*
 * Callback for the seven safe landing settings. It copies each argument into its shared Compose
 * state, then saves a copy of the row's config that combines them with the task fields already
 * held in state. It then logs the values and clears the saved flag. The task's own type, data,
 * chat id and name are only read here, never changed.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Every MutableState is owned by the caller and shared with other handlers, so the values written
 * here are what the UI and later saves see.
 */
class SafeLandingConfigSaver(private val onSave: ConfigUpdateHandler, private val config: EventConfig,
                             private val safeLandingEnabled: MutableState<Boolean>, private val safeLandingDoNotSendTimeout: MutableState<Int>,
                             private val safeLandingSoundFile: MutableState<String>, private val safeLandingVolumeType: MutableState<VolumeType>,
                             private val safeLandingVolumePercentage: MutableState<Int>, private val safeLandingPlayCount: MutableState<Int>,
                             private val safeLandingReminderTimeout: MutableState<Int>, private val taskType: MutableState<String>,
                             private val taskData: MutableState<String>, private val telegramChatId: MutableState<String>,
                             private val taskName: MutableState<String>, private val saved: MutableState<Boolean>):
    kotlin.Function7<Boolean, Int, String, VolumeType, Int, Int, Int, Unit> { override fun invoke(enabled: Boolean, timeout: Int, soundFile: String, volumeType: VolumeType,
                                  volumePercentage: Int, playCount: Int, reminderTimeout: Int) {
        // States are updated before the save so the UI shows the new values even though the save
        // reads most of them from the arguments.
        safeLandingEnabled.value = enabled; safeLandingDoNotSendTimeout.value = timeout; safeLandingSoundFile.value = soundFile
        safeLandingVolumeType.value = volumeType; safeLandingVolumePercentage.value = volumePercentage; safeLandingPlayCount.value = playCount
        safeLandingReminderTimeout.value = reminderTimeout; val taskTypeValue = taskType.value; val taskDataValue = taskData.value
        val telegramChatIdValue = telegramChatId.value; val taskNameValue = taskName.value; val configLaunchInBackground = config.launchInBackground
        // lb and intTime are read back from states set just above, so they equal enabled and
        // timeout. Only the safe landing volume type is stored as its enum name; for example,
        // VolumeType.SYSTEM becomes "SYSTEM".
        val lb = safeLandingEnabled.value; val intTime = safeLandingDoNotSendTimeout.value; val volumeTypeName = volumeType.name
        // The row's own sound fields are always overwritten with SYSTEM, 100 and 5, whatever they
        // held before. launchInBackground is carried over unchanged from the existing config.
        onSave.invoke(config.copy(taskType = taskTypeValue, taskData = taskDataValue, volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 5,
            telegramChatId = telegramChatIdValue, telegramGroupName = taskNameValue, launchInBackground = configLaunchInBackground, safeLandingEnabled = lb,
            safeLandingDoNotSendTimeout = intTime, safeLandingSoundFile = soundFile, safeLandingVolumeType = volumeTypeName,
            safeLandingVolumePercentage = volumePercentage, safeLandingPlayCount = playCount, safeLandingReminderTimeout = reminderTimeout))
        Log.d( "ConfigRow", "Safe landing config saved: enabled=$enabled, doNotSendTimeout=$timeout, soundFile=$soundFile, volumeType=$volumeType, volumePercentage=$volumePercentage, playCount=$playCount, reminderTimeout=$reminderTimeout")
        // The saved flag is set to false only after onSave returns, so it stays unchanged if the
        // save throws.
        saved.value = false } }
