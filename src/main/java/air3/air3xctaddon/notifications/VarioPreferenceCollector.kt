/*
 * Turns each DataStore emission into notification state. The instant-lift sound key, read as false
 * when missing, sets showActions, and notification 1 is rebuilt. It runs on the helper's IO scope
 * from start() onward.
 */
package air3.air3xctaddon.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

// Collector to observe Instant Lift Vario sound preference and update notification action visibility
class VarioPreferenceCollector(val helper: LogMonitorNotificationHelper) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val enabled = value[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
        // Only the button's visibility follows the preference; varioActive is not changed here.
        helper.builder.showActions = enabled
        (helper.builder.service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, helper.builder.buildNotification())
    }
}
