/*
 * Reacts to picking a GoPro by reading the enabled flag from the shared DataStore, restarting the
 * foreground GoProService when the flag is set, and showing a toast with the device name in either
 * case.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.gopro.GoProService

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.datastore.preferences.core.booleanPreferencesKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal suspend fun announceGoProSelection(context: Context, device: GoProDevice) {
    val preferences = DataStoreHolder.getDataStore().data.first()
    // A missing "enable_go_pro" entry counts as disabled, so no restart happens until the feature
    // has been switched on at least once.
    val goProEnabled = preferences[booleanPreferencesKey("enable_go_pro")] ?: false
    
    if (goProEnabled) {
        Log.d("GoProConfig", "Restarting GoProService due to GoPro selection change")
        context.stopService(Intent(context, GoProService::class.java))
        // The 500 ms pause puts a gap between the stop request and the new start request.
        kotlinx.coroutines.delay(500)
        context.startForegroundService(Intent(context, GoProService::class.java))
        
        withContext(Dispatchers.Main) {
            Toast.makeText(context, context.getString(R.string.gopro_selected, device.name), Toast.LENGTH_SHORT).show()
        }
    }else {
        Toast.makeText(context, context.getString(R.string.gopro_selected, device.name), Toast.LENGTH_SHORT).show()

    }
    

}
