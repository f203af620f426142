package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.DataStoreHolder
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

/** The checks and small state helpers of the Zello screen. */
fun hasNotificationPermission(context: Context): Boolean {
    // From API 33 the POST_NOTIFICATIONS runtime permission is required. Below that, only the
    // app's notification switch counts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) return false
    // Also false when the user turned off this app's notifications.
    return NotificationManagerCompat.from(context).areNotificationsEnabled()
}

/** Whether this app may read notifications, which the Zello sound and timeout triggers need. */
fun isNotificationListenerEnabled(context: Context): Boolean =
    NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

/** Whether the trigger event named under [eventKey] is configured. */
suspend fun isCar4ConfigurationEnabled(eventKey: Preferences.Key<String>, viewModel: MainViewModel): Boolean =
    !DataStoreHolder.getDataStore().data.first()[eventKey].isNullOrEmpty()

/** Whether this app, which keeps the Zello triggers running, is exempt from battery optimizations. */
fun isIgnoringBatteryOptimizations(context: Context): Boolean =
    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

fun MutableState<Boolean>.setEnabledFlag(enabled: Boolean) {
    value = enabled
}

/**
 * On the JVM both functions would have the signature setEnabledFlag(MutableState, boolean); the
 * JvmName keeps them apart.
 */
@JvmName("setEnabledFlagOf")
fun setEnabledFlag(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}

fun MutableState<Boolean>.setBusy(busy: Boolean) {
    value = busy
}

fun readFlag(state: MutableState<Boolean>): Boolean = state.value
