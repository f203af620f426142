/*
 * Applies one of five fixed task presets to a row of shared Compose state and to an event
 * configuration. An instance is built with a task index and is run as a no-argument callback. When
 * it runs, it first writes preset defaults into every state holder it was given. It then builds a
 * copy of the original `EventConfig` from those holders plus fixed event-level sound settings.
 * Finally it hands that copy to the update handler and logs the chosen task. It keeps no state of
 * its own beyond what it was given.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Implements `() -> Unit`, so it can be passed wherever a plain click or selection callback is
 * expected. `taskIndex` is fixed at construction, so each instance always applies the same preset.
 * The `MutableState` holders are shared with the caller, so every write below is visible to
 * whatever reads them.
 */
class TaskPresetSelector (
    private val configCallback: ConfigUpdateHandler,
    private val config: EventConfig,
    private val taskCommand: MutableState<String>,
    private val taskLabel: MutableState<String>,
    private val telegramBotToken: MutableState<String>,
    private val telegramChatId: MutableState<String>,
    private val safeLandingEnabled: MutableState<Boolean>,
    private val safeLandingDoNotSendTimeout: MutableState<Int>,
    private val safeLandingSoundFile: MutableState<String>,
    private val safeLandingVolumeType: MutableState<VolumeType>,
    private val safeLandingVolumePercentage: MutableState<Int>,
    private val safeLandingPlayCount: MutableState<Int>,
    private val safeLandingReminderTimeout: MutableState<Int>,
    private val taskIndex: Int
): () -> Unit {
    /**
     * Every branch writes all eleven state holders, so nothing typed for an earlier task survives
     * a switch. The copy always starts from the constructor's `config`, which is never reassigned
     * here. Fields not named in `copy` therefore keep their original values, and calling this
     * twice produces the same config both times.
     */
    override fun invoke() {
        // Apply preset-specific behavior at selection time
        when (taskIndex) {
            // The only branch whose state defaults differ from the rest, in
            // `safeLandingPlayCount`.
            0 -> {
                // Zello push-to-talk preset - safe landing disabled, play count 5
                taskCommand.value = "ZELLO_PTT"
                taskLabel.value = ""
                // The bot token is cleared only in the UI state. No `copy` call in this class
                // takes a token argument, so this reset does not reach the config sent to the
                // callback.
                telegramBotToken.value = ""
                telegramChatId.value = ""
                safeLandingEnabled.value = false
                safeLandingDoNotSendTimeout.value = 60
                safeLandingSoundFile.value = ""
                safeLandingVolumeType.value = VolumeType.SYSTEM
                safeLandingVolumePercentage.value = 100
                // The value 5 lands only in the safe-landing play count. The event-level
                // `playCount` in the copy below stays 1.
                safeLandingPlayCount.value = 5
                safeLandingReminderTimeout.value = 30
                // The event-level sound fields are fixed here, not taken from state: system volume
                // at 100 percent, one play, launched in background. The Telegram chat and group are
                // cleared to null, so no data from an earlier task type carries into this preset.
                val updatedConfig = config.copy(
                    taskType = taskCommand.value,
                    taskData = taskLabel.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = safeLandingEnabled.value,
                    safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value,
                    safeLandingSoundFile = safeLandingSoundFile.value,
                    safeLandingVolumeType = safeLandingVolumeType.value.name,
                    safeLandingVolumePercentage = safeLandingVolumePercentage.value,
                    safeLandingPlayCount = safeLandingPlayCount.value,
                    safeLandingReminderTimeout = safeLandingReminderTimeout.value
                )
                // The state writes have already happened at this point, so if the handler throws,
                // the UI still shows the preset and the log line is skipped.
                configCallback(updatedConfig)
                // All branches log under the same tag with the resulting command string.
                Log.d("ConfigRow", "Selected task: ZELLO_PTT")
            }
            // Same defaults as the other vario presets; only the command string differs.
            1 -> {
                // Single vario start - disable safe landing
                taskCommand.value = "START_INSTANT_VARIO"
                taskLabel.value = ""
                telegramBotToken.value = ""
                telegramChatId.value = ""
                safeLandingEnabled.value = false
                safeLandingDoNotSendTimeout.value = 60
                safeLandingSoundFile.value = ""
                safeLandingVolumeType.value = VolumeType.SYSTEM
                safeLandingVolumePercentage.value = 100
                safeLandingPlayCount.value = 1
            safeLandingReminderTimeout.value = 30
            // The copy reads the state values after they were written above. Moving this above the
            // assignments would carry stale values from the previous preset into the config. For
            // example, a play count of 5 left over from the Zello preset would be sent instead of
            // 1.
            val updatedConfig = config.copy(
                taskType = taskCommand.value,
                taskData = taskLabel.value,
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                telegramChatId = null,
                telegramGroupName = null,
                launchInBackground = true,
                safeLandingEnabled = safeLandingEnabled.value,
                safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value,
                safeLandingSoundFile = safeLandingSoundFile.value,
                safeLandingVolumeType = safeLandingVolumeType.value.name,
                safeLandingVolumePercentage = safeLandingVolumePercentage.value,
                safeLandingPlayCount = safeLandingPlayCount.value,
                safeLandingReminderTimeout = safeLandingReminderTimeout.value
            )
                configCallback(updatedConfig)
                Log.d("ConfigRow", "Selected task: START_INSTANT_VARIO")
            }
            // Stop preset; its config copy uses literal values instead of reading state.
            2 -> {
                // Single vario stop - disable safe landing
                taskCommand.value = "STOP_INSTANT_VARIO"
                taskLabel.value = ""
                telegramBotToken.value = ""
                telegramChatId.value = ""
                safeLandingEnabled.value = false
                safeLandingDoNotSendTimeout.value = 60
                safeLandingSoundFile.value = ""
                safeLandingVolumeType.value = VolumeType.SYSTEM
                safeLandingVolumePercentage.value = 100
                safeLandingPlayCount.value = 1
            safeLandingReminderTimeout.value = 30
            // The safe-landing values here are literals, not state reads. They equal what was just
            // written above, and "SYSTEM" matches `VolumeType.SYSTEM.name`, so the result matches
            // the other branches. Changing a default above reaches this config only if the
            // matching literal is changed too.
            val updatedConfig = config.copy(
                taskType = taskCommand.value,
                taskData = taskLabel.value,
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                telegramChatId = null,
                telegramGroupName = null,
                launchInBackground = true,
                safeLandingEnabled = false,
                safeLandingDoNotSendTimeout = 60,
                safeLandingSoundFile = "",
                safeLandingVolumeType = "SYSTEM",
                safeLandingVolumePercentage = 100,
                safeLandingPlayCount = 1,
                safeLandingReminderTimeout = 30
            )
                configCallback(updatedConfig)
                Log.d("ConfigRow", "Selected task: STOP_INSTANT_VARIO")
            }
            // Toggle preset; apart from the command string it matches the start and stop presets.
            3 -> {
                // Toggle vario - disable safe landing
                taskCommand.value = "START_STOP_INSTANT_VARIO_TOGGLE"
                taskLabel.value = ""
                telegramBotToken.value = ""
                telegramChatId.value = ""
                safeLandingEnabled.value = false
                safeLandingDoNotSendTimeout.value = 60
                safeLandingSoundFile.value = ""
                safeLandingVolumeType.value = VolumeType.SYSTEM
                safeLandingVolumePercentage.value = 100
                safeLandingPlayCount.value = 1
            safeLandingReminderTimeout.value = 30
            // As in the other branches, the event-level sound fields are fixed and the
            // safe-landing fields come from the state just written.
            val updatedConfig = config.copy(
                taskType = taskCommand.value,
                taskData = taskLabel.value,
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                telegramChatId = null,
                telegramGroupName = null,
                launchInBackground = true,
                safeLandingEnabled = safeLandingEnabled.value,
                safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value,
                safeLandingSoundFile = safeLandingSoundFile.value,
                safeLandingVolumeType = safeLandingVolumeType.value.name,
                safeLandingVolumePercentage = safeLandingVolumePercentage.value,
                safeLandingPlayCount = safeLandingPlayCount.value,
                safeLandingReminderTimeout = safeLandingReminderTimeout.value
            )
                configCallback(updatedConfig)
                Log.d("ConfigRow", "Selected task: START_STOP_INSTANT_VARIO_TOGGLE")
            }
            else -> {
                // Toggle weak lift - default config
                taskCommand.value = "TOGGLE_WEAKLIFT"
                // Reached for index 4 and for any out-of-range index. The defaults are the same as
                // the vario presets.
                taskLabel.value = ""
                telegramBotToken.value = ""
                telegramChatId.value = ""
                safeLandingEnabled.value = false
                safeLandingDoNotSendTimeout.value = 60
                safeLandingSoundFile.value = ""
                safeLandingVolumeType.value = VolumeType.SYSTEM
                safeLandingVolumePercentage.value = 100
                safeLandingPlayCount.value = 1
            safeLandingReminderTimeout.value = 30
            // Built the same way as the start and toggle presets, so the config carries
            // `TOGGLE_WEAKLIFT` with safe landing off.
            val updatedConfig = config.copy(
                taskType = taskCommand.value,
                taskData = taskLabel.value,
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                telegramChatId = null,
                telegramGroupName = null,
                launchInBackground = true,
                safeLandingEnabled = safeLandingEnabled.value,
                safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value,
                safeLandingSoundFile = safeLandingSoundFile.value,
                safeLandingVolumeType = safeLandingVolumeType.value.name,
                safeLandingVolumePercentage = safeLandingVolumePercentage.value,
                safeLandingPlayCount = safeLandingPlayCount.value,
                safeLandingReminderTimeout = safeLandingReminderTimeout.value
            )
                // The handler receives the one config built for this branch. Nothing else in this
                // class writes it back to `config`.
                configCallback(updatedConfig)
                Log.d("ConfigRow", "Selected task: TOGGLE_WEAKLIFT")
            }
        }

    }
}
