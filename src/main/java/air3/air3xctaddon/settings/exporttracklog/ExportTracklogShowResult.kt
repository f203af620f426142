/*
 * Turns an upload result into status text and then passes false to setFlag on the dialog state.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.UploadResult
import androidx.compose.runtime.MutableState

class ExportTracklogShowResult(
    private val exportResult: UploadResult,
    private val statusState: MutableState<String>,
    private val dialogState: MutableState<Boolean>
) : (suspend () -> Unit) {
        override suspend fun invoke() {
                // For example, a failed result with message "Timeout" shows "✗ Timeout".
                statusState.value = if (exportResult.success) {
                    "✓ ${exportResult.message}"
                } else {
                    "✗ ${exportResult.message}"
                }
                dialogState.setFlag(false)
    }
}
