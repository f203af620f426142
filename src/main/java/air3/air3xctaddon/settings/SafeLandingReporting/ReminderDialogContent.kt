/*
 * Holds the reminder dialog's settings and callbacks. When invoked as a composable, it renders
 * SafeLandingReportingDialog with them, so the host can pass fixed dialog content around as a
 * value.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.sound.VolumeType

import android.media.MediaPlayer

import androidx.compose.runtime.Composable

/** Delegates content to [SafeLandingReportingDialog]. */
class ReminderDialogContent(
    private val onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val isSoundEnabled: Boolean,
    private val reminderTimeout: Int,
    private val title: String,
    private val volumeType: VolumeType,
    private val volumeMax: Int,
    private val duration: Int,
    private val volumePercentage: Int,
    private val mediaPlayer: MediaPlayer?,
    private val onPlayClick: () -> Unit,
    private val onStopClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Several parameters are renamed on the way: volumeType becomes currentVolumeType,
        // volumeMax becomes maxValue and duration becomes repeatCount. A change on either side
        // must keep this mapping.
        SafeLandingReportingDialog(
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            isSoundEnabled = isSoundEnabled,
            reminderTimeout = reminderTimeout,
            title = title,
            currentVolumeType = volumeType,
            maxValue = volumeMax,
            repeatCount = duration,
            volumePercentage = volumePercentage,
            mediaPlayer = mediaPlayer,
            onPlayClick = onPlayClick,
            onStopClick = onStopClick,
        )
    }
}
