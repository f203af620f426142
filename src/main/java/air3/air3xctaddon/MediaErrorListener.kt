/*
 * Handles a playback error for one player by logging it and releasing that player. It clears the
 * service's current-player reference only if that reference still points to this player. It
 * returns true so the error counts as handled.
 */
package air3.air3xctaddon

import android.media.MediaPlayer
import android.util.Log

class MediaErrorListener(
    val service: LogMonitorService,
    val fileName: String,
    val mediaPlayer: MediaPlayer
) : MediaPlayer.OnErrorListener {

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.e("LogMonitorService", "MediaPlayer error: what=$what, extra=$extra")
        service.writeLog("✗ MediaPlayer error for $fileName: what=$what, extra=$extra")
        mediaPlayer.release()
        if (mediaPlayer == service.currentMediaPlayer) {
            service.currentMediaPlayer = null
        }
        return true
    }
}
