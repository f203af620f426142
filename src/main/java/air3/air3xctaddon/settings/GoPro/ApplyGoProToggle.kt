/*
 * Applies the GoPro on/off switch in a fixed order: it saves the flag to DataStore, mirrors it
 * through GoProConfigHelper on the IO dispatcher, starts or stops GoProService, and then updates
 * the Compose state on the main thread.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.gopro.GoProService

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyGoProToggle(
    dataStore: DataStore<Preferences>,
    context: Context,
    enabled: Boolean,
    ENABLED_KEY: Preferences.Key<Boolean>,
    enabledState: MutableState<Boolean>
) {
    val tag = "GoProConfigScreen"
    // Any exception from these steps is only logged, and the steps after it are skipped, so
    // enabledState keeps its old value when saving or starting the service throws.
    try {
        // Save to DataStore
        dataStore.edit { prefs ->
            prefs[ENABLED_KEY] = enabled
        }

        // Save enabled state on the IO dispatcher
        withContext(Dispatchers.IO) {
            GoProConfigHelper.setGoProEnabled(context, enabled)
        }

        // Start or stop ForegroundService
        if (enabled) {
            context.startForegroundService(Intent(context, GoProService::class.java))
            Log.d(tag, "Started GoProService after enabling GoPro")
        } else {
            context.stopService(Intent(context, GoProService::class.java))
            Log.d(tag, "Stopped GoProService after disabling GoPro")
        }

        // Update UI on main thread
        withContext(Dispatchers.Main) {
            // This is set last, so the switch shows the new value only after storage and the
            // service have been handled.
            enabledState.value = enabled
        }
        
        Log.d(tag, "GoPro ${if (enabled) "enabled" else "disabled"} successfully")
    } catch (e: Exception) {
        Log.e(tag, "Error toggling GoPro", e)
    }
}
