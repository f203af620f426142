package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the start command off the caller's thread and reports the outcome on the main thread;
 * the reports are showGoProRecordingResult and showGoProRecordingError.
 */
internal class StartRecordingAction(
    private val service: GoProService,
    private val context: Context,
) {
    suspend operator fun invoke() {
        try {
            val success = service.startRecording()
            // Toasts must be shown on the main thread, so reporting switches there after the
            // suspend call returns.
            withContext(Dispatchers.Main) {
                showGoProRecordingResult(context, success)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { showGoProRecordingError(context, e) }
        }
    }
}
