/*
 * Completion listener that restarts the player while the shared counter is below the limit,
 * raising the counter each time. It clears isPlaying once the limit is reached.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

/** Repeats the notification sound for the user-selected number of times. */
class SoundLoopCompletionListener(
    private val repeatCounter: Ref.IntRef,
    private val repeatLimit: MutableState<Int>,
    private val mediaPlayer: MediaPlayer,
    private val isPlaying: MutableState<Boolean>,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        // With a limit of 3 and the counter at 1, playback restarts twice (counter 2, then 3), and
        // the third completion stops it.
        if (repeatCounter.element < repeatLimit.value) {
            if (repeatCounter.element < repeatLimit.value) {
                mediaPlayer.start()
                isPlaying.value = true
                repeatCounter.element++
            }
        } else {
            isPlaying.value = false
        }
    }
}
