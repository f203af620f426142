/*
 * Repeats a finished sound until a play count is reached, then cleans up. The caller shares a
 * one-element counter array with the listener, so each restart raises the count seen by both. Once
 * playback ends or a restart fails, the shared player state is cleared and audio focus is given
 * up.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.R

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

class SoundCompletionListener(
    val currentPlayCount: IntArray,
    val playCount: Int?,
    val newMediaPlayer: MediaPlayer,
    val filePath: String,
    val volume: Float,
    val fileName: String,
    val context: Context,
    val focusRequest: AudioFocusRequest?,
    val audioManager: AudioManager,
    val mediaPlayer: MutableState<MediaPlayer?>
) : MediaPlayer.OnCompletionListener {

/**
* Replays the sound until the requested play count is reached, then releases
* the player and gives up audio focus.
*/
override fun onCompletion(player: MediaPlayer) {
    // A null playCount counts as one play. With playCount 3 and the counter at 1 after the first
    // start, the completions at 1 and 2 replay, and at 3 the listener cleans up.
    if (currentPlayCount[0] < (playCount ?: 1)) {
        try {
            newMediaPlayer.reset()
            newMediaPlayer.setDataSource(filePath)
            newMediaPlayer.prepare()
            newMediaPlayer.setVolume(volume, volume)
            newMediaPlayer.start()
            // The counter is incremented inside this log message, so removing the message would
            // stop the count from rising.
            Log.d("ConfigRow", "Started playback ${++currentPlayCount[0]}/${playCount ?: 1} for: $fileName")
            return
        } catch (e: Exception) {
            Log.e("ConfigRow", "Error restarting playback ${currentPlayCount[0]}/${playCount ?: 1} for: $fileName", e)
            Toast.makeText(context, R.string.sound_playback_error, Toast.LENGTH_SHORT).show()
            deactivatePosterActions()
            Log.d("ConfigRow", "Abandoned audio focus after restart error")
            return
        }
    }
    Log.d("ConfigRow", "Playback completed ${currentPlayCount[0]}/${playCount ?: 1} for: $fileName")
    deactivatePosterActions()
    Log.d("ConfigRow", "Abandoned audio focus after playback completion")
}

/**
 * Releases the listener's own player rather than the callback's argument and clears the shared
 * state. It gives up focus with the request when one was made, and otherwise with the legacy call.
 */
private fun deactivatePosterActions() {
    newMediaPlayer.release()
    mediaPlayer.value = null

    if (focusRequest != null) {
        audioManager.abandonAudioFocusRequest(focusRequest)
    } else {
        audioManager.abandonAudioFocus(null)
    }
}
}
