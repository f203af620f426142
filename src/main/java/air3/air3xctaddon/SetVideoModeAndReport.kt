/*
 * Switches the camera to video mode and passes the boolean result, or the caught exception, to a
 * report action that always runs on Dispatchers.Main.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setVideoModeAndReport(service: GoProService, context: Context) {
    try {
        val success = service.setVideoMode()
        withContext(Dispatchers.Main) { VideoModeSuccessAction(success, context).report() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { VideoModeErrorAction(e, context).report() }
    }
}
