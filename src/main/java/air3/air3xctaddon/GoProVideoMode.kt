package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.n

class GoProVideoMode(
    private val goPro: GoProService,
    private val service: LogMonitorService,
    private val continuation: n<Boolean>,
    private val connectionRef: Ref.ObjectRef<ServiceConnection?>
) {
    /**
     * Switches the camera to video mode and reports true or false to continuation. The connection
     * is unbound after every outcome.
     */
    suspend fun run() {
        try {
            val success = goPro.setVideoMode()
            if (success) {
                service.log("✓ Successfully set GoPro to video mode")
            } else {
                service.log("✗ Failed to set GoPro to video mode")
            }
            continuation.P(success)
        } catch (e: Exception) {
            service.log("✗ Exception while setting GoPro video mode: ${e.message}")
            continuation.P(false)
        }
        // Throws if connectionRef.element was never set, after continuation got its result.
        service.unbindService(
            connectionRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property tempConnection has not been initialized")
        )
    }
}
