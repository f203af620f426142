/*
 * Dismiss handler that halts any sound preview through stopSound, which gets the player and
 * playing-flag states, before handing control to the host's onDismiss.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.stopSound
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

/** Stops the current playback, then invokes the host's dismiss callback. */
class DismissAndStopAction(
    private val onDismiss: () -> Unit,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        // Every actionId, including 0, takes the same path: stop playback first, then dismiss.
        when (actionId) {
            0 -> {
                stopSound(currentMediaPlayer, isPlaying)
                onDismiss.invoke()
            }

            else -> {
                stopSound(currentMediaPlayer, isPlaying)
                onDismiss.invoke()
            }
        }
    }
}
