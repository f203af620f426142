/*
 * Packs the nine arguments of showUploadResult into one object that can be invoked with a Composer
 * and a changed mask. Invoking it goes through the companion's replay lambda, which reads the
 * fields back and calls showUploadResult. Neither the incoming changed value nor changedFlags is
 * used; 0 is passed instead.
 */
package air3.air3xctaddon.Export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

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
        // Replays the call through the composable body below (Kotlin can't call a composable with an explicit composer).
        (replay as ComposableLambda).invoke(this, composer, 0)
    }

    private companion object {
        val replay: @Composable (ResultMessageContent) -> Unit = {
            showUploadResult(it.success, it.message, it.label, it.detail, it.fileName, it.igcContent, it.onDismiss, it.onRetryScheduled, it.onSave)
        }
    }
}
