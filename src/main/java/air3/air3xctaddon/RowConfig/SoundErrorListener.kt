/*
 * Handles a sound playback error by logging the codes and showing a short toast. It then releases
 * the player, clears the shared Compose player state and gives back audio focus, using the focus
 * request when one was given and the deprecated call otherwise.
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

class SoundErrorListener(
    val context: Context,
    val newMediaPlayer: MediaPlayer,
    val focusRequest: AudioFocusRequest?,
    val audioManager: AudioManager,
    val mediaPlayerState: MutableState<MediaPlayer?>,
) : MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("ConfigRow", "MediaPlayer error: what=" + what + ", extra=" + extra)
        Toast.makeText(context, R.string.sound_playback_error, Toast.LENGTH_SHORT).show()
        // Releases the player captured at construction, not the player argument passed to onError.
        newMediaPlayer.release()
        mediaPlayerState.value = null
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(null)
        }
        Log.d("ConfigRow", "Abandoned audio focus after MediaPlayer error")
        // Returning true marks the error as handled, so the platform does not go on to call the
        // player's completion listener.
        return true
    }
}
