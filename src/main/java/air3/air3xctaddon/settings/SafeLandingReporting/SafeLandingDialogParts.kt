/*
 * Plays a sound file as a preview. Any previous player is stopped first, then a new MediaPlayer is
 * configured and prepared asynchronously, and its prepared and error listeners take over from
 * there.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.stopSound
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import java.io.File

/** Plays the chosen file of the Sounds folder at the chosen volume, as often as the play count says. */
fun playSelectedSound(
    context: Context,
    soundName: MutableState<String>,
    player: MutableState<MediaPlayer?>,
    volumeType: MutableState<VolumeType>,
    volumePercentage: MutableState<Int>,
    playCount: MutableState<Int>,
    isPlaying: MutableState<Boolean>
) {
    stopSound(player, isPlaying)
    val file = File(File(context.getExternalFilesDir(null), "Sounds"), soundName.value)
    // A missing file, or a path that is a folder, returns quietly after the previous sound has
    // already been stopped.
    if (!file.isFile) return
    val mediaPlayer = MediaPlayer()
    mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
    // A percentage of 75 gives 0.75; any other volume type plays at the player's full volume of 1.
    val volume = if (volumeType.value == VolumeType.PERCENTAGE) volumePercentage.value / 100f else 1f
    mediaPlayer.setVolume(volume, volume)
    mediaPlayer.setOnErrorListener(PlaybackErrorListener(isPlaying))
    mediaPlayer.setOnPreparedListener(PlaybackPreparedListener(playCount, isPlaying))
    try {
        mediaPlayer.setDataSource(file.absolutePath)
        // Stored before prepareAsync, so the shared state holds the player while it prepares.
        player.value = mediaPlayer
        mediaPlayer.prepareAsync()
    } catch (e: Exception) {
        android.util.Log.e("SafeLandingReportingDialog", "Cannot play ${file.name}", e)
        // On failure the player is released and the state cleared, so no unusable player is left
        // behind.
        mediaPlayer.release()
        player.value = null
    }
}
