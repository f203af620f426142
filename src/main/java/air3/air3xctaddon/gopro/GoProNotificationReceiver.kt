/*
 * Turns the notification's connect broadcast into a foreground start of GoProService with the
 * connect action, and ignores every other action.
 */
package air3.air3xctaddon.gopro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class GoProNotificationReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      "air3.air3xctaddon.gopro.CONNECT_FROM_NOTIFICATION" -> {
        Log.d("GoProNotificationReceiver", "Connect from notification received - starting GoProService")
        // Start the GoProService to handle the connection
        val serviceIntent = Intent(context, GoProService::class.java).apply {
          action = "air3.air3xctaddon.gopro.ACTION_CONNECT"
        }
        // startForegroundService obliges the started service to call startForeground promptly, or
        // the system stops it with an error.
        context.startForegroundService(serviceIntent)
      }
    }
  }
}
