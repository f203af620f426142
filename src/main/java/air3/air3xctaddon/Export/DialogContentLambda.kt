/*
 * Renders one of four dialogs chosen by an integer kind, giving each the same dismiss callback;
 * calling the instance inside a composition draws the chosen dialog.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.SafeLandingReporting.SafeLandingFrames
import air3.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundScreen
import air3.air3xctaddon.settings.telegram.TelegramDialogs
import androidx.compose.runtime.Composable

class DialogContentLambda(
    private val kind: Int,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Only 0, 1 and 2 are matched explicitly; every other value, including negatives, opens
        // the Telegram chats dialog.
        when (kind) {
            0 -> TracklogUploadLogDialog(onDismiss)
            1 -> SafeLandingFrames.showSafeLandingFrame(onDismiss)
            2 -> InstantLiftAndVarioSoundScreen(onDismiss)
            else -> TelegramDialogs.configureTelegramChatsDialog(onDismiss)
        }
    }
}
