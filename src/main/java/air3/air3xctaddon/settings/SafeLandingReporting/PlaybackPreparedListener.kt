/*
 * Once the player is prepared, it installs a completion listener that shares a fresh loop counter.
 * It then starts the first play only if the requested repeat count is above zero.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class PlaybackPreparedListener(
    private val repeatCount: MutableState<Int>,
    private val isPlaying: MutableState<Boolean>
): MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        // The counter starts at 0 and is shared by reference with the completion listener, so both
        // see each increment.
        val loopCountRef = Ref.IntRef()
        player.setOnCompletionListener(
            SoundLoopCompletionListener(
                loopCountRef,
                repeatCount,
                player,
                isPlaying
            )
        )
        // Start the first playback if any repetitions are requested
        if (loopCountRef.element < repeatCount.value) {
            player.start()
            isPlaying.value = true
            loopCountRef.element++
        }
    }
}
