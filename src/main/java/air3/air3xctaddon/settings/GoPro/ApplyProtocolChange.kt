/*
 * Announces a protocol choice after forceOldProtocol changes; it does not store the setting and
 * reads only the enabled flag to decide how to react.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.gopro.GoProService

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal suspend fun applyProtocolChange(dataStore: DataStore<Preferences>, ENABLED_KEY: Preferences.Key<Boolean>, context: Context, forceOldProtocol: Boolean) {
    val currentPrefs = dataStore.data.first()
    val goProEnabled = currentPrefs[ENABLED_KEY] ?: false

    // When GoPro is enabled, the service is stopped, given 500 ms, and started again, and the
    // toast goes through showProtocolToast on the main thread.
    if (goProEnabled) {
        context.stopService(Intent(context, GoProService::class.java))
        kotlinx.coroutines.delay(500)
        context.startForegroundService(Intent(context, GoProService::class.java))
        withContext(Dispatchers.Main) {
          showProtocolToast(context, forceOldProtocol)
        }
    } else {

        // When GoPro is disabled nothing is restarted, and the message uses the "will be used"
        // strings instead.
        val message = if (forceOldProtocol) {
            context.getString(R.string.old_protocol_will_be_used)
        } else {
            context.getString(R.string.auto_detected_protocol_will_be_used)
        }

        Toast.makeText(
            context,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }
}
