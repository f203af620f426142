package air3.air3xctaddon.notifications

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Owns the notification channels, the action receiver and the preference observer; start() must
 * run before any notification is posted or any action broadcast is handled.
 */
class LogMonitorNotificationHelper(
    val service: LogMonitorService,
    val serviceProvider: () -> VarioService?,
) {
    val builder = NotificationBuilder(service)
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the preference observer or later
     * action handlers; the scope is never cancelled here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    fun start() {
        // Receiver branches return early while helper is null, so this link must be set before the
        // receiver is registered.
        builder.helper = this

        // App Service channel (low priority - just for running the service)
        NotificationChannel(
            builder.APP_SERVICE_CHANNEL_ID,
            builder.service.getString(R.string.notification_channel_app_service_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = builder.service.getString(R.string.notification_channel_app_service_description)
            // Channel settings are fixed once created; changing sound or importance later needs a
            // new channel id.
            setSound(null, null)
            setBypassDnd(false)
            (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(this)
        }

        // Create Safe Landing channel: High priority, bypasses Do Not Disturb
        NotificationChannel(
            "safe_landing_channel",
            "Safe Landing Alerts",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Notifications for active Safe Landing confirmations"
            setSound(null, null)  // No sound - silent like foreground service
            // Bypassing Do Not Disturb only takes effect if the user grants notification policy
            // access.
            setBypassDnd(true)    // Can bypass Do Not Disturb
            enableVibration(false)  // No vibration - silent emergency notification
            (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(this)
        }

        // Register dynamic receiver for notification actions
        // Register VarioActionReceiver for notification control
        val actionFilter = IntentFilter().apply {
            addAction("air3.air3xctaddon.START_VARIO")
            addAction("air3.air3xctaddon.STOP_VARIO")
            addAction("air3.air3xctaddon.TOGGLE_VARIO")
            addAction("air3.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION")
        }
        // The receiver is kept on the builder so it stays reachable; it is not unregistered here.
        builder.discriminator = VarioActionReceiver(builder)
        ContextCompat.registerReceiver(
            builder.service,
            builder.discriminator as VarioActionReceiver,
            actionFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Observe Instant Lift Vario sound enabled state to show/hide action buttons
        val dataStore = DataStoreHolder.getDataStore()
        // Runs on IO for the helper's lifetime; each preference change reposts the service
        // notification.
        scope.launch {
            dataStore.data.collect(VarioPreferenceCollector(this@LogMonitorNotificationHelper))
        }
    }


    /**
     * Manually show the Safe Landing alert notification.
     * Builds a high-priority notification with "I'm OK" cancel button for emergency alerts.
     */
    fun showSafeLandingAlert() {
        // Implicit intent with no package; the receiver only gets it because it is registered
        // non-exported in this app.
        val cancelIntent = Intent("air3.air3xctaddon.CANCEL_SAFE_LANDING_FROM_NOTIFICATION")
        val cancelPendingIntent = PendingIntent.getBroadcast(
            builder.service,
            2004, // Unique request code for safe landing notification
            cancelIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Channel id must match the one created in start(); posting before start() goes to a
        // missing channel.
        val notification = NotificationCompat.Builder(builder.service, "safe_landing_channel")
            .setContentTitle("Safe Landing Active")
            .setContentText("Tap 'I'm OK' to cancel emergency message")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_HIGH) // High priority
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setOngoing(true)  // Persistent - can't be swiped away during safe landing
            .setAutoCancel(false)  // Don't auto-dismiss on tap
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "I'm OK", cancelPendingIntent)
            .setContentIntent(cancelPendingIntent)  // Tap notification = cancel safe landing
            .build()

        (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(2, notification)
    }

    /**
     * Cancel the Safe Landing alert notification.
     */
    fun cancelSafeLandingAlert() {
        (builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2)
    }
}
