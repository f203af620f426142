/*
 * Toggles recording on a GoPro service that is already bound and logs whether recording is now on
 * or off. It completes the caller's deferred with the outcome, then unbinds the temporary
 * connection from the ref, which must be set before this runs.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

/**
 * Continues recording toggle after GoPro connection is established.
 */
internal suspend fun toggleRecordingAfterConnect(
    goProService: GoProService,
    logService: LogMonitorService,
    result: CompletableDeferred<Boolean>,
    tempConnectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    try {
        val success = goProService.toggleRecording()
        if (success) {
            // isRecording is read after toggleRecording returns, so the log shows the state the
            // service reports after the toggle.
            logService.writeLog("✓ Successfully toggled GoPro recording - now ${if (goProService.isRecording) "started" else "stopped"}")
        } else {
            logService.writeLog("✗ Failed to toggle GoPro recording")
        }
        result.complete(success)
    } catch (e: Exception) {
        logService.writeLog("✗ Exception while toggling GoPro recording: ${e.message}")
        // Any exception becomes false, so the awaiting caller is released and the unbind after
        // this block still happens.
        result.complete(false)
    }

    // Disconnect after toggle
    logService.unbindService(tempConnectionRef.element!!)
}
