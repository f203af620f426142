/*
 * Switches a bound GoPro service into video mode and logs the result. It completes the deferred
 * with true or false so a suspended caller can continue, and unbinds the shared connection
 * afterwards.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

class GoProVideoMode(
    private val goPro: GoProService,
    private val service: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val connectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    suspend fun run() {
        try {
            val success = goPro.setVideoMode()
            if (success) {
                service.writeLog("✓ Successfully set GoPro to video mode")
            } else {
                service.writeLog("✗ Failed to set GoPro to video mode")
            }
            continuation.complete(success)
        } catch (e: Exception) {
            service.writeLog("✗ Exception while setting GoPro video mode: ${e.message}")
            continuation.complete(false)
        }
        // Unbinding sits outside the try, so it follows both outcomes. If the reference holds no
        // connection, an UninitializedPropertyAccessException is raised instead.
        service.unbindService(
            connectionRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property tempConnection has not been initialized")
        )
    }
}
