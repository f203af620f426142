/*
 * Replays one audio file each time playback completes, until a shared counter reaches repeatCount,
 * reopening the file from its path at the given volume. The counter is a Ref.IntRef, so the code
 * that started playback and this listener share the same count. After the last completion or a
 * failed restart the player is released, and the service's currentMediaPlayer is cleared only if
 * it still refers to this player.
 */
package air3.air3xctaddon

import android.media.MediaPlayer
import android.util.Log
import kotlin.jvm.internal.Ref

class PlaybackCompletionListener(
    val currentPlayCount: Ref.IntRef,
    val repeatCount: Int,
    val mediaPlayer: MediaPlayer,
    val filePath: String,
    val volume: Float,
    val fileName: String,
    val service: LogMonitorService
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        // If the counter is 1 when a play ends and repeatCount is 3, two restarts follow, logged
        // 2/3 and 3/3.
        if (currentPlayCount.element < repeatCount) {
            try {
                mediaPlayer.reset()
                mediaPlayer.setDataSource(filePath)
                mediaPlayer.prepare()
                mediaPlayer.setVolume(volume, volume)
                mediaPlayer.start()
                currentPlayCount.element++
                Log.d("LogMonitorService", "Started playback ${currentPlayCount.element}/$repeatCount for: $fileName")
                service.writeLog("Started playback ${currentPlayCount.element}/$repeatCount for: $fileName")
            } catch (e: Exception) {
                Log.e("LogMonitorService", "Error restarting playback ${currentPlayCount.element}/$repeatCount for: $fileName", e)
                service.writeLog("✗ Error restarting playback ${currentPlayCount.element}/$repeatCount for: $fileName - ${e.message}")
                mediaPlayer.release()
                if (mediaPlayer == service.currentMediaPlayer) {
                    service.currentMediaPlayer = null
                }
            }
        } else {
            Log.d("LogMonitorService", "Playback completed ${currentPlayCount.element}/$repeatCount for: $fileName")
            service.writeLog("Playback completed ${currentPlayCount.element}/$repeatCount for: $fileName")
            mediaPlayer.release()
            if (mediaPlayer == service.currentMediaPlayer) {
                service.currentMediaPlayer = null
            }
        }
    }
}
