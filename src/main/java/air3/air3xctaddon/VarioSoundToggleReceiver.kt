/*
 * Turns a broadcast carrying a boolean extra into a saved vario sound setting. onReceive drops
 * null inputs and any other action, shows a toast and initializes the DataStore on the calling
 * thread. It then calls goAsync and moves the writes to an IO coroutine. The coroutine first
 * applies the setting through VarioSoundConfigHelper, then stores the inverse as the user-choice
 * flag.
 */
package air3.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.instantlift.VarioSoundConfigHelper
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * BroadcastReceiver to handle vario sound toggle
 */
class VarioSoundToggleReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("VarioSoundToggleReceiver", "════════════════════════════════════")
        Log.d("VarioSoundToggleReceiver", "onReceive called!")
        
        if (context == null) {
            Log.e("VarioSoundToggleReceiver", "Context is null!")
            return
        }
        if (intent == null) {
            Log.e("VarioSoundToggleReceiver", "Intent is null!")
            return
        }
        
        Log.d("VarioSoundToggleReceiver", "Intent action: ${intent.action}")
        
        if (intent.action != "air3.air3xctaddon.VARIO_SOUND_TOGGLE") {
            Log.w("VarioSoundToggleReceiver", "Wrong action received: ${intent.action}")
            return
        }
        
        // A missing extra reads as false, so an intent without it disables the vario and sets the
        // user-choice flag to true.
        val enableVario = intent.getBooleanExtra("enable_vario", false)
        Log.d("VarioSoundToggleReceiver", "Received VARIO_SOUND_TOGGLE with enableVario=$enableVario")
        
        // Show a toast
        Toast.makeText(
            context,
            "XCT Addon vario: ${if (enableVario) "enabled" else "disabled"}",
            Toast.LENGTH_SHORT
        ).show()
        
        // Initialize DataStore
        try {
            // If this throws, the method returns before goAsync, so no pending result is left open
            // and neither write happens, though the toast has already been shown.
            DataStoreHolder.initialize(context)
            Log.d("VarioSoundToggleReceiver", "DataStore initialized")
        } catch (e: Exception) {
            Log.e("VarioSoundToggleReceiver", "Failed to initialize DataStore", e)
            return
        }
        
        // Use goAsync to allow async operations in BroadcastReceiver
        val pendingResult = goAsync()
        
        // goAsync lets this coroutine outlive onReceive, but the system still limits how long the
        // pending result may stay open.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Update the vario configuration
                Log.d("VarioSoundToggleReceiver", "Calling VarioSoundConfigHelper.setVarioSoundEnabled($enableVario)")
                // If this call throws, the flag edit below is skipped, so the flag changes only
                // after the configuration update returns.
                VarioSoundConfigHelper.setVarioSoundEnabled(
                    context,
                    enableVario,
                    null,
                    null
                )
                Log.d("VarioSoundToggleReceiver", "✓ Successfully updated vario configuration to $enableVario")
                
                // Also update the user choice flag
                DataStoreHolder.getDataStore().edit { prefs ->
                    prefs[DeviceSettingsDialogs.varioDisabledByUserChoiceKey] = !enableVario
                }
                Log.d("VarioSoundToggleReceiver", "✓ Updated VARIO_DISABLED_BY_USER_CHOICE flag to ${!enableVario}")
            } catch (e: Exception) {
                Log.e("VarioSoundToggleReceiver", "✗ Failed to update vario configuration", e)
            } finally {
                // Runs on both success and failure, so the broadcast is always released rather
                // than left pending until the system times it out.
                pendingResult.finish()
                Log.d("VarioSoundToggleReceiver", "════════════════════════════════════")
            }
        }
    }
}
