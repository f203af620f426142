/*
 * Builds the ongoing, silent, low-priority notification shown on the app-service channel. Its text
 * and its single toggle action depend on two mutable flags, showActions and varioActive, which the
 * receiver and the preference collector change before reposting the result under id 1. The helper
 * and discriminator fields are assigned by LogMonitorNotificationHelper.start(), not by the
 * constructor.
 */
package air3.air3xctaddon.notifications

import air3.air3xctaddon.LogMonitorService
import air3.air3xctaddon.R
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat

class NotificationBuilder {

    val service: LogMonitorService
    /**
     * Holds the broadcast receiver that the helper registers; it is typed Any?, so users must cast
     * it.
     */
    var discriminator: Any? = null
    /**
     * Stays null until the helper's start() runs, and the receiver ignores every action while it
     * is null.
     */
    var helper: LogMonitorNotificationHelper? = null

    constructor(service: LogMonitorService) {
        this.service = service
    }


    var varioActive = false


    /**
     * Must match the channel id the helper creates in start(), or notifications posted here have
     * no channel to use.
     */
    val APP_SERVICE_CHANNEL_ID = "app_service_channel"
    var showActions: Boolean
    init {
        // Both flags start false, so the first notification shows only the monitoring text and no
        // button.
        varioActive = false
        showActions = false
    }


    /**
     * The text pieces are joined with space, bullet, space; for example, showActions true and
     * varioActive false gives three resource strings: monitoring, vario inactive, tap to start.
     */
    fun buildNotification(): Notification {
        // Build notification text with optional vario status
        val notificationText = ArrayList<String>().apply {
            add(service.getString(R.string.notification_monitoring_events))

            if (showActions) {
                if (varioActive) {
                    add(service.getString(R.string.notification_vario_active))
                    add(service.getString(R.string.notification_tap_to_stop))
                } else {
                    add(service.getString(R.string.notification_vario_inactive))
                    add(service.getString(R.string.notification_tap_to_start))
                }
            }
        }.joinToString(" \u2022 ")

        // Single silent notification channel for app service
        val builder = NotificationCompat.Builder(service, APP_SERVICE_CHANNEL_ID)
            .setContentTitle(service.getString(R.string.app_name))
            .setContentText(notificationText)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)                       // Cannot be swiped away
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)  // Low priority
            .setCategory(NotificationCompat.CATEGORY_SERVICE)  // Service notification category

        // When actions are hidden, the notification gets neither a button nor a content intent, so
        // tapping it does nothing.
        if (showActions) {
            // Action button to toggle vario
            val actionIntent = Intent("air3.air3xctaddon.TOGGLE_VARIO")
            // Request code 2003 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot across
            // rebuilds; it is separate from the 2004 used by the safe landing alert.
            val actionPendingIntent = PendingIntent.getBroadcast(
                service,
                2003,
                actionIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val iconRes = if (varioActive) R.drawable.ic_vario_stop else R.drawable.ic_vario_start
            // The label is an empty string, so the icon alone shows the current state.
            builder.addAction(iconRes, "", actionPendingIntent)
            // Tapping the notification body sends the same toggle broadcast as the button.
            builder.setContentIntent(actionPendingIntent)
        }

        return builder.build()
    }
}
