/*
 * Sends one start-recording command to a bound GoPro service and logs the outcome through the
 * monitoring service. It then hands the true or false result to a waiting caller through the
 * deferred, and unbinds the connection held in the shared reference.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

class GoProStartRecording(
    private val goPro: GoProService,
    private val service: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val connectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    suspend fun run() {
        try {
            val success = goPro.startRecording()
            if (success) {
                service.writeLog("✓ Successfully sent start recording command to GoPro")
            } else {
                service.writeLog("✗ Failed to send start recording command to GoPro")
            }
            // Completing before unbinding lets the awaiting coroutine get its result even if the
            // unbind step below throws.
            continuation.complete(success)
        } catch (e: Exception) {
            service.writeLog("✗ Exception while starting GoPro recording: ${e.message}")
            continuation.complete(false)
        }
        service.unbindService(
            connectionRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property tempConnection has not been initialized")
        )
    }
}
