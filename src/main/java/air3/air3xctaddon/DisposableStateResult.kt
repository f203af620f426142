package air3.air3xctaddon

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs
import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * What a state callback's effect leaves behind (SafeLandingStateCallback kind 2): when the reminder
 * sound dialog leaves the composition, the sound it plays (player, playing flag) is stopped.
 */
class DisposableStateResult(
    val kind: Int,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>
) : DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        SafeLandingDialogs.stopSound(firstState as MutableState<MediaPlayer?>, secondState as MutableState<Boolean>)
    }
}
