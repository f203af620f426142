/*
 * Each build recreates the low-importance channel and makes a fresh notification whose buttons
 * depend only on the connected flag. updateNotification reposts that build under the same id, but
 * only while receiver is set. Every button is a broadcast PendingIntent addressed to the app's own
 * package.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

/**
 * The GoPro service's foreground notification (id 3): its state text and the buttons that send
 * the air3.air3xctaddon.gopro.* actions to the service's NotificationActionReceiver.
 */
class GoProNotificationHelper(
    private val service: Service,
    serviceProvider: Function0<Any?>,
) : GoProContext(serviceProvider) {

    /**
     * updateNotification posts only while this is non-null.
     */
    var receiver: BroadcastReceiver? = null

    fun createNotification(recording: Boolean, message: String, connected: Boolean): Notification {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not create a second one, which is why
        // this can run on every build.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "GoPro", NotificationManager.IMPORTANCE_LOW)
        )
        // setOnlyAlertOnce keeps later reposts under the same id from alerting again.
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle("GoPro")
            .setContentText(message)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        // Each action has its own request code, 1 to 4, which keeps its PendingIntent apart from
        // the others.
        if (connected) {
            builder.addAction(0, if (recording) "Stop" else "Record", action(TOGGLE_RECORDING, 1))
            builder.addAction(0, "Photo", action(TAKE_PHOTO, 2))
            builder.addAction(0, "Power off", action(POWER_OFF, 4))
        } else {
            builder.addAction(0, "Connect", action(CONNECT_FROM_NOTIFICATION, 3))
        }
        return builder.build()
    }

    override fun updateNotification(recording: Boolean, message: String, connected: Boolean) {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the foreground notification is refreshed; while GoPro is off none is shown.
        if (receiver != null) {
            // Posting again with the same id replaces the notification already shown.
            manager.notify(NOTIFICATION_ID, createNotification(recording, message, connected))
        }
    }

    /**
     * setPackage makes the broadcast explicit. FLAG_UPDATE_CURRENT refreshes an existing matching
     * PendingIntent, and FLAG_IMMUTABLE is required from Android 12 on.
     */
    private fun action(name: String, requestCode: Int): PendingIntent =
        PendingIntent.getBroadcast(
            service,
            requestCode,
            Intent(name).setPackage(service.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    companion object {
        const val NOTIFICATION_ID = 3
        const val CHANNEL_ID = "gopro_channel"
        const val TOGGLE_RECORDING = "air3.air3xctaddon.gopro.TOGGLE_RECORDING"
        const val TAKE_PHOTO = "air3.air3xctaddon.gopro.TAKE_PHOTO"
        const val CONNECT_FROM_NOTIFICATION = "air3.air3xctaddon.gopro.CONNECT_FROM_NOTIFICATION"
        const val POWER_OFF = "air3.air3xctaddon.gopro.POWER_OFF"
    }
}
