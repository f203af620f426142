/*
 * Reads the enable_go_pro preference once. Only when it is true does it build the notification
 * helper, register a non-exported receiver for the four notification actions, and move the service
 * into the foreground. The helper and the receiver hold references to each other, so notification
 * actions reach the same helper that draws the notification. When the flag is missing or false,
 * nothing is registered, no foreground notification is shown, and this function leaves
 * notificationHelper unassigned.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.Export.SwitchedAction
import air3.air3xctaddon.R
import android.content.IntentFilter
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.first
import notification.GoProNotificationHelper

suspend fun GoProService.setupNotifications(dataStore: DataStore<Preferences>) {
    // first() reads a single snapshot, so later changes to the flag are not picked up here. A
    // missing key counts as disabled.
    val isFeatureEnabled = dataStore.data
        .first()[booleanPreferencesKey("enable_go_pro")] ?: false
    if (isFeatureEnabled) {
        val helper = GoProNotificationHelper(this, SwitchedAction(this, 1))
        notificationHelper = helper
        val receiver = NotificationActionReceiver(helper)
        helper.receiver = receiver

        val filter = IntentFilter().apply {
            addAction("air3.air3xctaddon.gopro.TOGGLE_RECORDING")
            addAction("air3.air3xctaddon.gopro.TAKE_PHOTO")
            addAction("air3.air3xctaddon.gopro.CONNECT_FROM_NOTIFICATION")
            addAction("air3.air3xctaddon.gopro.POWER_OFF")

        }

        // Flag 4 registers the receiver as not exported
        androidx.core.content.ContextCompat.registerReceiver(
            this,
            receiver,
            filter,
            androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        Log.d("GoProNotificationHelper", "Notification action receiver registered")
        Log.d("GoProNotificationHelper", "GoProNotificationHelper initialized")

        // Toujours fonctionner en premier plan quand le Go Pro est activé
        startForeground(
            3,
            notificationHelper.createNotification(false, getString(R.string.gopro_ready), false)
        )
        Log.d("GoProService", "GoProService created in foreground (Go Pro enabled)")
    } else {
        Log.d("GoProService", "GoProService created but not in foreground (Go Pro disabled)")
    }
}
