/*
 * Click handler that checks the reminder timeout against the do-not-send timeout. When they are in
 * order it stops any preview sound and reports the chosen settings through onConfirm; otherwise it
 * only raises the validation flag.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.stopSound
import air3.air3xctaddon.sound.VolumeType

import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

/** Validates and confirms the reminder/silence/sound configuration. */
class ConfirmSettingsAction(
    private val onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,
    private val reminderTimeout: MutableState<Int>,
    private val doNotSendTimeout: MutableState<Int>,
    private val showValidationError: MutableState<Boolean>,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>,
    private val soundFile: MutableState<String>,
    private val volumeType: MutableState<VolumeType>,
    private val volumePercentage: MutableState<Int>,
    private val repeatCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Equal values pass: reminder 5 with do-not-send 5 confirms, while reminder 10 with
        // do-not-send 5 shows the error and leaves playback running.
        if (reminderTimeout.value > doNotSendTimeout.value) {
            showValidationError.value = true
        } else {
            stopSound(currentMediaPlayer, isPlaying)
            // The receiver depends on argument order: the do-not-send timeout comes second and the
            // reminder timeout comes last.
            onConfirm(
                true,
                doNotSendTimeout.value,
                soundFile.value,
                volumeType.value,
                volumePercentage.value,
                repeatCount.value,
                reminderTimeout.value,
            )
        }
    }
}
