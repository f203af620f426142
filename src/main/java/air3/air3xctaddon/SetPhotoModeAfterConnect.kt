/*
 * Asks a GoPro service that is already bound to switch to photo mode and logs whether that worked.
 * It reports the result through the shared deferred and only then unbinds the temporary
 * connection, which the caller must already have stored in the ref.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

/**
 * Continues photo mode setting after GoPro connection is established.
 */
internal suspend fun setPhotoModeAfterConnect(
    goProService: GoProService,
    logService: LogMonitorService,
    result: CompletableDeferred<Boolean>,
    tempConnectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    try {
        val success = goProService.setPhotoMode()
        if (success) {
            logService.writeLog("✓ Successfully set GoPro to photo mode")
        } else {
            logService.writeLog("✗ Failed to set GoPro to photo mode")
        }
        result.complete(success)
    } catch (e: Exception) {
        logService.writeLog("✗ Exception while setting GoPro photo mode: ${e.message}")
        // Treating an exception as false means the deferred is always completed, and execution
        // goes on to the unbind below.
        result.complete(false)
    }

    // Disconnect after setting photo mode
    logService.unbindService(tempConnectionRef.element!!)
}
