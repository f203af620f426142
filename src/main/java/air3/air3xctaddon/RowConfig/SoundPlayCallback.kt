/*
 * Wraps the package's play function as a four-argument function value, supplying the stored
 * context and player state on each call.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

class SoundPlayCallback(
    val context: Context,
    val mediaPlayerState: MutableState<MediaPlayer?>,
) : (String, VolumeType, Int, Int) -> Unit {
    override fun invoke(fileName: String, vType: VolumeType, stream: Int, volume: Int) {
        play(context, mediaPlayerState, fileName, vType, stream, volume)
    }
}
