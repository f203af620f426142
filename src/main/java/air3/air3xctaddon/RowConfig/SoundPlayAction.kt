/*
 * Wraps a call to play as a no-argument function that can be handed to a click or button handler.
 * It reads the sound file, volume type, volume percent and play count from their states each time
 * it is invoked, not when it is constructed. The media player state is passed through, and play
 * receives it as a typed state it can update.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.sound.VolumeType

import android.content.Context

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

// Plays the configured sound; kind 0 uses the regular sound settings, other kinds the safe landing ones.
class SoundPlayAction(
    private val soundFileState: MutableState<String>,
    private val volumeTypeState: MutableState<VolumeType>,
    private val volumePercentState: MutableState<Int>,
    private val playCountState: MutableState<Int>,
    private val context: Context,
    private val mediaPlayerState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    /**
     * Erasure makes the cast of mediaPlayerState to MutableState<MediaPlayer?> unchecked, and this
     * annotation silences that warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Unit {
        // These delegated reads fetch each state's current value when invoke runs, so edits made
        // after construction are used.
        val soundFile by soundFileState
        val volumeType by volumeTypeState
        val volumePercent by volumePercentState
        val playCount by playCountState
        when (kind) {
            0 -> {
                // The media player state is handed over so play() can hold or replace the
                // current player.
                play(
                    context = context,
                    mediaPlayer = mediaPlayerState as MutableState<MediaPlayer?>,
                    soundFile = soundFile,
                    volumeType = volumeType,
                    volumePercent = volumePercent,
                    playCount = playCount
                )
            }
            else -> {
                play(
                    context = context,
                    mediaPlayer = mediaPlayerState as MutableState<MediaPlayer?>,
                    soundFile = soundFile,
                    volumeType = volumeType,
                    volumePercent = volumePercent,
                    playCount = playCount
                )
            }
        }
    }
}
