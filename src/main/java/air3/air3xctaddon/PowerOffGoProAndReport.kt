package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Powers off the GoPro through [service], then returns to the main thread to report the result.
 */
internal suspend fun powerOffGoProAndReport(service: GoProService, context: android.content.Context) {
    // Any exception from powerOffGoPro is reported through reportPowerOffError instead of
    // propagating to the caller.
    try {
        val success = service.powerOffGoPro()
        // The reporting calls run on the main thread, whichever dispatcher this function was
        // called from.
        withContext(Dispatchers.Main) { reportPowerOff(success, context) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportPowerOffError(e, context) }
    }
}
