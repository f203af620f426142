/*
 * Triggers a single photo capture on a bound GoPro service and logs whether the command was
 * accepted. It passes that boolean to the awaiting caller and then unbinds the temporary
 * connection.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

class GoProTakePhoto(
    private val goPro: GoProService,
    private val service: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val connectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    suspend fun run() {
        try {
            val success = goPro.takePhoto()
            if (success) {
                service.writeLog("✓ Successfully sent take photo command to GoPro")
            } else {
                service.writeLog("✗ Failed to send take photo command to GoPro")
            }
            continuation.complete(success)
        } catch (e: Exception) {
            service.writeLog("✗ Exception while taking GoPro photo: ${e.message}")
            // An exception from the capture call still resolves the waiter, with false, instead of
            // propagating out of run.
            continuation.complete(false)
        }
        service.unbindService(
            connectionRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property tempConnection has not been initialized")
        )
    }
}
