package air3.air3xctaddon.RowConfig

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Callable stop handler for a sound row; every mode value, including unknown ones, stops the
 * current sound file held in the shared player state (playSound).
 */
class SoundPlayAction2(private val mode: Int, private val context: Context,
                       private val mediaPlayer: MutableState<MediaPlayer?>, private val soundFile: MutableState<String>): () -> Unit {
    // Every mode stops the currently selected sound file
    override fun invoke() { when (mode) { 0 -> playSound(context, mediaPlayer, soundFile)
        1 -> playSound(context, mediaPlayer, soundFile) else -> playSound(context, mediaPlayer, soundFile) } } }
