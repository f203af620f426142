/*
 * Builds no-argument click actions for a config row, with one class serving two roles chosen by
 * constructor. The first constructor stores a task handler, the row's config and five row states.
 * Invoking it with kinds 0 to 6 writes a fixed GoPro task name into the selected-task state,
 * clears the other task states, and passes the handler a copy of the config with that task and
 * default sound, Telegram and safe-landing settings. The second constructor fixes the kind at 7
 * and reuses the same fields for a sound preview's states. Invoking it replaces the current player
 * with a new one for the named file and starts asynchronous preparation.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.SafeLandingReporting.PlaybackErrorListener
import air3.air3xctaddon.settings.SafeLandingReporting.PlaybackPreparedListener
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log

import androidx.compose.runtime.MutableState

import java.io.File

/**
 * Kinds 0-6 select a GoPro task for the config row; kind 7 previews the selected sound file.
 */
@Suppress("UNCHECKED_CAST")
class ConfigRowAction : () -> Unit {
    /**
     * The untyped fields are filled by both constructors with different contents, so every read in
     * invoke casts to the type that its kind's constructor stored; for example, predicate holds
     * the ConfigUpdateHandler for kinds 0 to 6 but the Context for kind 7, and shape holds the
     * EventConfig or the isPlaying state.
     */
    private val predicate: Any
    private val shape: Any
    private val error: MutableState<Any?>
    private val payload: MutableState<Any?>
    private val onConfigUpdated: MutableState<Any?>
    private val mediaPlayer: MutableState<Any?>
    private val enabled: MutableState<Any?>
    /**
     * Chooses the branch in invoke: 0 to 6 each pick one GoPro task, and every other value,
     * including the 7 set by the sound constructor, runs the sound preview branch.
     */
    private val arity: Int

    /**
     * Task constructor: kind is stored unchecked and must be 0 to 6 for these fields to be read as
     * task states; any other value sends invoke to the sound branch, which reads the same fields
     * as sound preview states.
     */
    constructor(
        onConfigUpdate: ConfigUpdateHandler,
        config: EventConfig,
        selectedTask: MutableState<Any?>,
        taskData: MutableState<Any?>,
        taskParam: MutableState<Any?>,
        telegramChatId: MutableState<Any?>,
        safeLandingEnabled: MutableState<Any?>,
        kind: Int,
    ) {
        arity = kind
        predicate = onConfigUpdate
        shape = config
        // The row states land in fields whose names do not match them: selectedTask in
        // onConfigUpdated, taskData in mediaPlayer, taskParam in error, telegramChatId in payload
        // and safeLandingEnabled in enabled, and invoke writes them through this mapping.
        onConfigUpdated = selectedTask
        mediaPlayer = taskData
        error = taskParam
        payload = telegramChatId
        enabled = safeLandingEnabled
    }

    /**
     * Sound constructor: the same fields now hold the file name (onConfigUpdated), the current
     * player (mediaPlayer), the volume type (error), the volume percentage (payload), the prepared
     * state (enabled) and isPlaying (shape), with Context in predicate.
     */
    constructor(
        soundFileName: MutableState<Any?>,
        currentMediaPlayer: MutableState<Any?>,
        context: Context,
        volumeType: MutableState<Any?>,
        volumePercentage: MutableState<Any?>,
        preparedState: MutableState<Any?>,
        isPlaying: MutableState<Any?>,
    ) {
        arity = 7
        onConfigUpdated = soundFileName
        mediaPlayer = currentMediaPlayer
        predicate = context
        error = volumeType
        payload = volumePercentage
        enabled = preparedState
        shape = isPlaying
    }

    override fun invoke() {
        when (arity) {
            // Kinds 0 to 6 differ only in the task name; each branch first resets the row states
            // so they match the config being passed on: new task, empty task data and parameter,
            // empty chat id and safe landing off.
            0 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "TAKE_GOPRO_PHOTO"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                // The copy reads taskType and taskData back from the states just written, so it
                // gets the new task name and an empty string; the other fields are reset to fixed
                // values such as SYSTEM volume at 100 percent, one play, no Telegram target,
                // launch in background, and safe landing off with timeouts of 60 and 30.
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: TAKE_GOPRO_PHOTO")
                return Unit
            }

            // Kinds 1 to 6 repeat kind 0's steps, and only the task name string changes; that name
            // must match in the state write, which the copy reads back, and in the log line.
            1 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "START_GOPRO_RECORDING"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: START_GOPRO_RECORDING")
                return Unit
            }

            2 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "STOP_GOPRO_RECORDING"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: STOP_GOPRO_RECORDING")
                return Unit
            }

            3 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "WAKEUP_GOPRO_VIDEO_MODE"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: WAKEUP_GOPRO_VIDEO_MODE")
                return Unit
            }

            4 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "WAKEUP_GOPRO_PHOTO_MODE"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: WAKEUP_GOPRO_PHOTO_MODE")
                return Unit
            }

            5 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "TOGGLE_GOPRO_RECORDING"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: TOGGLE_GOPRO_RECORDING")
                return Unit
            }

            6 -> {
                val configList = predicate as ConfigUpdateHandler
                val item = shape as EventConfig
                onConfigUpdated.value = "POWER_OFF_GOPRO"
                mediaPlayer.value = ""
                error.value = ""
                payload.value = ""
                enabled.value = false
                configList(
                    item.copy(
                        taskType = onConfigUpdated.value as String,
                        taskData = mediaPlayer.value as String,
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
                )
                Log.d("ConfigRow", "Selected task: POWER_OFF_GOPRO")
                return Unit
            }

            else -> {
                // Sound preview branch, reached by kind 7 and by any kind outside 0 to 6.
                val context = predicate as Context
                @Suppress("UNCHECKED_CAST")
                val isPlaying = shape as MutableState<Any?>
                val url = onConfigUpdated.value as String
                // An empty file name does nothing here: the current player stays in place and
                // isPlaying is left as it was.
                if (url.length > 0) {
                    try {
                        // The previous preview player is released before a new one is created, so
                        // starting another preview stops the one already playing instead of
                        // keeping two players alive.
                        val oldTrip = mediaPlayer.value as MediaPlayer?
                        if (oldTrip != null) {
                            oldTrip.release()
                        }
                        val newTrip = MediaPlayer()
                        // The file name is resolved inside a Sounds folder under the app's
                        // external files directory.
                        val soundsDir = File(context.getExternalFilesDir(null), "Sounds")
                        val soundFile = File(soundsDir, onConfigUpdated.value as String)
                        if (soundFile.exists()) {
                            newTrip.setDataSource(soundFile.absolutePath)
                            val audioManager =
                                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            // Stream and volume depend on the volume type's ordinal: 0 raises the
                            // music stream to its maximum, 1 keeps the device's current music
                            // volume, and 2 scales the maximum by the stored percentage; flags 0
                            // sets the volume without showing the system volume panel.
                            when ((error.value as VolumeType).ordinal) {
                                0 -> {
                                    newTrip.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                    audioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                        0
                                    )
                                }

                                1 -> newTrip.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                2 -> {
                                    newTrip.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                    // The integer product is divided by a float and truncated:
                                    // with a maximum of 15 and 60 percent, 15 * 60 = 900, then 900
                                    // / 100.0f = 9.0, giving index 9; 33 percent gives 495 /
                                    // 100.0f = 4.95, which truncates to 4.
                                    audioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (payload.value as Number).toInt() / 100.0f).toInt(),
                                        0
                                    )
                                }

                                else -> throw NoWhenBranchMatchedException()
                            }
                            // Preparation is asynchronous: the prepared state and isPlaying are
                            // handed to the listeners rather than set here, so they reflect the
                            // player only once it reports back.
                            newTrip.setOnPreparedListener(PlaybackPreparedListener(enabled as MutableState<Int>, isPlaying as MutableState<Boolean>))
                            newTrip.setOnErrorListener(PlaybackErrorListener(isPlaying as MutableState<Boolean>))
                            newTrip.prepareAsync()
                        } else {
                            // For a missing file, the only action is an error log; the new player
                            // has no data source and is never prepared, but it is still stored
                            // below.
                            Log.e(
                                "SafeLandingReportingDialog",
                                "Sound file not found: ${soundFile.absolutePath}"
                            )
                        }
                        // The new player is stored on both paths, so the next preview, or any
                        // other code holding this state, can find it and release it.
                        mediaPlayer.value = newTrip
                    } catch (exception: Exception) {
                        Log.e(
                            "SafeLandingReportingDialog",
                            "Error playing sound: ${onConfigUpdated.value as String}",
                            exception
                        )
                        // Any exception from creating, configuring or preparing the player lands
                        // here and clears isPlaying; the store to mediaPlayer above is skipped on
                        // this path.
                        isPlaying.value = false
                    }
                }
                return Unit

            }
        }
    }
}
