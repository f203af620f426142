package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.R
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File

/**
 * Plays a file of the app's Sounds/ folder playCount times on the music stream at the row's volume,
 * holding transient audio focus; the player stands in mediaPlayer until it completes or fails
 * (SoundCompletionListener / SoundErrorListener release it and give the focus back).
 */
fun play(
    context: Context,
    mediaPlayer: MutableState<MediaPlayer?>,
    soundFile: String,
    volumeType: VolumeType,
    volumePercent: Int,
    playCount: Int
) {
    stopPlayer(context, mediaPlayer, soundFile)
    val filePath = File(File(context.getExternalFilesDir(null), "Sounds"), soundFile).absolutePath
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val focusRequest = soundFocusRequest
    val newMediaPlayer = MediaPlayer()
    try {
        when (volumeType) {
            VolumeType.MAXIMUM -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
            VolumeType.SYSTEM -> {}
            VolumeType.PERCENTAGE -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumePercent / 100.0f).toInt(), 0)
        }
        audioManager.requestAudioFocus(focusRequest)
        newMediaPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
        newMediaPlayer.setDataSource(filePath)
        newMediaPlayer.prepare()
        newMediaPlayer.setVolume(1.0f, 1.0f)
        newMediaPlayer.setOnCompletionListener(SoundCompletionListener(intArrayOf(1), playCount, newMediaPlayer, filePath,
            1.0f, soundFile, context, focusRequest, audioManager, mediaPlayer))
        newMediaPlayer.setOnErrorListener(SoundErrorListener(context, newMediaPlayer, focusRequest, audioManager, mediaPlayer))
        newMediaPlayer.start()
        mediaPlayer.value = newMediaPlayer
        Log.d("ConfigRow", "Started playback 1/$playCount for: $soundFile")
    } catch (e: Exception) {
        Log.e("ConfigRow", "Error playing sound: $filePath", e)
        Toast.makeText(context, R.string.sound_playback_error, Toast.LENGTH_SHORT).show()
        newMediaPlayer.release()
        audioManager.abandonAudioFocusRequest(focusRequest)
    }
}

/** The focus that a row's sound holds while it plays; stopping the sound gives it back. */
private val soundFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
    .build()

/**
 * The stop side of a row's sound (stop button, cancelled safe landing, reminder ended by the
 * timeout): stops and releases the player held in mediaPlayer, if any, and gives up its audio focus.
 */
fun playSound(context: Context, mediaPlayer: MutableState<MediaPlayer?>, soundFile: MutableState<String>) {
    stopPlayer(context, mediaPlayer, soundFile.value)
}

private fun stopPlayer(context: Context, mediaPlayer: MutableState<MediaPlayer?>, soundFile: String) {
    val player = mediaPlayer.value ?: return
    try {
        if (player.isPlaying) player.stop()
        player.release()
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(soundFocusRequest)
        Log.d("ConfigRow", "Stopped playback of: $soundFile")
    } catch (e: Exception) {
        Log.e("ConfigRow", "Error stopping sound: $soundFile", e)
    }
    mediaPlayer.value = null
}
