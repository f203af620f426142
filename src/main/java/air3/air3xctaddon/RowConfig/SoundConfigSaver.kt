/*
 * Callback that turns the row into a sound task. It sets the task type to "Sound" and copies the
 * chosen source file into the selected sound file. It then saves a config copy built from those
 * values and the current volume, percentage and play count states, and clears the saved flag.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType
import android.util.Log
import androidx.compose.runtime.MutableState

class SoundConfigSaver(private val onSave: ConfigUpdateHandler, private val config: EventConfig,
                       private val fileType: MutableState<String>, private val soundFileSource: MutableState<String>,
                       private val soundFile: MutableState<String>, private val volumeType: MutableState<VolumeType>,
                       private val volumePercentage: MutableState<Int>, private val playCount: MutableState<Int>,
                       private val saved: MutableState<Boolean>): () -> Unit { override fun invoke() { fileType.value = "Sound"
        // The source file must be copied into soundFile before it is read, because taskData is
        // taken from soundFile. For example, source "beep.mp3" saves taskData "beep.mp3".
        soundFile.value = soundFileSource.value; val fileTypeValue = fileType.value; val soundFileValue = soundFile.value; val volumeTypeValue = volumeType.value
        val volumePercentageValue = volumePercentage.value; val playCountValue = playCount.value
        // A sound task clears the telegram fields and resets the safe landing settings
        onSave.invoke(config.copy(taskType = fileTypeValue, taskData = soundFileValue, volumeType = volumeTypeValue, volumePercentage = volumePercentageValue,
            playCount = playCountValue, telegramChatId = null, telegramGroupName = null, safeLandingEnabled = false, safeLandingDoNotSendTimeout = 60,
            safeLandingSoundFile = "", safeLandingVolumeType = "SYSTEM", safeLandingVolumePercentage = 100, safeLandingPlayCount = 1,
            safeLandingReminderTimeout = 30))
        // The log reads the states after the save, so it shows the values that were just stored.
        saved.value = false; Log.d( "ConfigRow", "Sound config saved: ${soundFileSource.value}, ${volumeType.value}, ${volumePercentage.value}, ${playCount.value}") } }
