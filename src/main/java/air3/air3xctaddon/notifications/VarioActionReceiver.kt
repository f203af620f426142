/*
 * Handles the four actions the helper registers for its own app: start, stop and toggle the vario,
 * and cancel safe landing. Starting reads the current instant-lift sound preference on the
 * helper's IO scope. If the preference is off, it shows a toast on the main thread. Otherwise it
 * starts detection on the running VarioService or starts that service. Stopping runs at once on
 * the receiver's thread. Each state change writes builder.varioActive and reposts notification 1,
 * so the flag shared with the preference collector decides the icon and text.
 */
package air3.air3xctaddon.notifications

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class VarioActionReceiver(val builder: NotificationBuilder) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent matches no branch and is ignored.
        when (intent?.action) {
            "air3.air3xctaddon.START_VARIO" -> {
                // Actions that arrive before the helper's start() has linked itself are dropped.
                val helper = builder.helper ?: return
                val writer = DataStoreHolder.getDataStore()
                helper.scope.launch {
                    val context = helper.service
                    // Check if instant lift is enabled in preferences
                    val enabled = writer.data.first()[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
                    if (!enabled) {
                        // Toasts need the main thread, while the helper's scope runs on
                        // Dispatchers.IO.
                        launch(Dispatchers.Main) {
                            Toast.makeText(context, context.getString(R.string.toast_instant_lift_must_be_enabled), Toast.LENGTH_LONG).show()
                        }
                        // Ends the outer coroutine's work only; the toast coroutine already
                        // launched still runs.
                        return@launch
                    }

                    // Try to start vario if service is running
                    val varioService = helper.serviceProvider.invoke()
                    // The provider returns null when no VarioService instance is available.
                    if (varioService != null) {
                        val success = varioService.startVarioDetection()
                        // varioActive is set only when detection reports success; on failure the
                        // notification is left unchanged.
                        if (success) {
                            builder.varioActive = true
                            (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.buildNotification())
                        }
                    } else {
                        // Service not running, start it
                        val serviceIntent = Intent(context, VarioService::class.java)
                        // varioActive is not changed on this path, so the notification keeps
                        // showing the start state.
                        context.startService(serviceIntent)
                    }
                }
            }

            "air3.air3xctaddon.STOP_VARIO" -> {
                val helper = builder.helper ?: return
                helper.serviceProvider.invoke()?.stopVarioDetection()
                // The flag is cleared and the notification reposted even when the provider
                // returned no service.
                builder.varioActive = false
                (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.buildNotification())
            }

            "air3.air3xctaddon.TOGGLE_VARIO" -> {
                // The direction is chosen from the builder's cached flag, not by asking the
                // service.
                if (builder.varioActive) {
                    val helper = builder.helper ?: return
                    helper.serviceProvider.invoke()?.stopVarioDetection()
                    builder.varioActive = false
                    (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.buildNotification())
                } else {
                    val helper = builder.helper ?: return
                    val writer = DataStoreHolder.getDataStore()
                    // Same steps as the START_VARIO branch: check the preference, then start
                    // detection or start the service.
                    helper.scope.launch {
                        val context = helper.service
                        // Check if instant lift is enabled in preferences
                        val enabled = writer.data.first()[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
                        if (!enabled) {
                            launch(Dispatchers.Main) {
                                Toast.makeText(context, context.getString(R.string.toast_instant_lift_must_be_enabled), Toast.LENGTH_LONG).show()
                            }
                            return@launch
                        }

                        // Try to start vario if service is running
                        val varioService = helper.serviceProvider.invoke()
                        if (varioService != null) {
                            val success = varioService.startVarioDetection()
                            if (success) {
                                builder.varioActive = true
                                (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.buildNotification())
                            }
                        } else {
                            // Service not running, start it
                            val serviceIntent = Intent(context, VarioService::class.java)
                            context.startService(serviceIntent)
                        }
                    }
                }
            }

            "air3.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION" -> {
                // Notification tap or "I'm OK" button = cancel Safe Landing
                val helper = builder.helper ?: return
                val intent = Intent("air3.air3xctaddon.CANCEL_SAFE_LANDING")
                // Setting the package limits this relay broadcast to receivers inside this app.
                intent.`package` = helper.service.packageName
                helper.service.sendBroadcast(intent)

                // Dismiss the notification
                helper.cancelSafeLandingAlert()
            }
        }
    }

}
