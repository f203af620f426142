/*
 * Logs the media player's error codes, clears the shared playing flag and reports the error as
 * handled.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState

class PlaybackErrorListener(
    private val isPlaying: MutableState<Boolean>
): MediaPlayer.OnErrorListener {
    override fun onError(
        player: MediaPlayer,
        what: Int,
        extra: Int
    ): Boolean {
        Log.e("SafeLandingReportingDialog", "MediaPlayer error: what=$what, extra=$extra")
        isPlaying.value = false
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true
    }
}
