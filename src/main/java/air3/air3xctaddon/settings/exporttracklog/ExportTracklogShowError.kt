/*
 * Reports a failed upload by writing the exception message to the status text and logging it.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.util.Log
import androidx.compose.runtime.MutableState

class ExportTracklogShowError(
    private val error: Exception,
    private val statusState: MutableState<String>,
    private val dialogState: MutableState<Boolean>
) : (suspend () -> Int) {
        override suspend fun invoke(): Int {
                statusState.value = "Error: ${error.message}"
                dialogState.setFlag(false)
                // Returns the Int from Log.e, which is the number of bytes written to the log.
                return Log.e("ManualUpload", "Upload failed", error)
    }
}
