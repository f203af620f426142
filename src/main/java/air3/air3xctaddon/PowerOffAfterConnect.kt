/*
 * Sends a power-off command through a GoPro service that is already bound, logs the outcome and
 * reports it through the deferred the caller is waiting on. It then unbinds the temporary
 * connection held in the ref, so the caller must have set that ref before calling.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

/**
 * Continues power off after GoPro connection is established.
 */
internal suspend fun powerOffAfterConnect(
    goProService: GoProService,
    logService: LogMonitorService,
    result: CompletableDeferred<Boolean>,
    tempConnectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    try {
        val success = goProService.powerOffGoPro()
        if (success) {
            logService.writeLog("✓ Successfully sent power off command to GoPro")
        } else {
            logService.writeLog("✗ Failed to send power off command to GoPro")
        }
        result.complete(success)
    } catch (e: Exception) {
        logService.writeLog("✗ Exception while powering off GoPro: ${e.message}")
        // An exception counts as failure, so the waiting caller gets false instead of waiting
        // forever, and the unbind below still runs.
        result.complete(false)
    }

    // Disconnect after power off
    logService.unbindService(tempConnectionRef.element!!)
}
