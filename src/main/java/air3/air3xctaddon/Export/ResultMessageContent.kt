package air3.air3xctaddon.Export

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Recomposition callback that replays showUploadResult with the arguments captured from the
 * original call.
 */
class ResultMessageContent(
    val success: Boolean,
    val message: String,
    val label: String,
    val detail: String,
    val fileName: String,
    val igcContent: String,
    val onDismiss: RetryDismissAction,
    val onRetryScheduled: RetryScheduleAction,
    val onSave: TracklogDialogAction,
    val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The captured changedFlags, with bit 1 set, are used rather than the incoming changed
        // value.
        showUploadResult(success, message, label, detail, fileName, igcContent, onDismiss, onRetryScheduled, onSave, composer, updateChangedFlags(changedFlags or 1))
    }
}
