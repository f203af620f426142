/*
 * Receiver that VarioService hands its own instance to: on the notification's stop action it stops
 * detection and then the service, and it ignores any other intent, including a null one.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

// Stops the vario service when the notification's stop button is pressed
class VarioStopReceiver(private val service: VarioService) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "air3.air3xctaddon.STOP_VARIO_SERVICE") {
            Log.d("VarioService", "Stop button pressed in notification")
            service.stopVarioDetection()
            service.stopSelf()
        }
    }
}
