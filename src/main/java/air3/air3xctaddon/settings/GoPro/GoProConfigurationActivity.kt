/*
 * Sets up the GoPro settings screen in onCreate, in this order: initialize the settings store,
 * register two result launchers, fetch the Bluetooth adapter, ask for missing Bluetooth
 * permissions on Android 12 and up, then compose the screen. Both launchers use
 * GoProActivityResultHandler, with mode 1 for the activity result and mode 0 for the permission
 * result. The adapter is kept in Compose state, so writing to it recomposes the screen that reads
 * it.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.RowConfig.RowConfigAction
import air3.air3xctaddon.settings.SettingsRepository
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat

/**
 * Hosts the GoPro settings screen: asks for the Bluetooth permissions, holds the adapter and the
 * launcher that asks the user to turn Bluetooth on.
 */
class GoProConfigurationActivity : ComponentActivity() {

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    val bluetoothAdapter: MutableState<BluetoothAdapter?> = mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so the settings store is ready before anything below reads it.
        SettingsRepository.initialize(this)
        // Launchers must be registered before the activity reaches STARTED, which is why this
        // happens in onCreate; registering later throws.
        @Suppress("UNCHECKED_CAST")
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            GoProActivityResultHandler(this, 1) as ActivityResultCallback<ActivityResult>
        )
        @Suppress("UNCHECKED_CAST")
        val bluetoothPermissions = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            GoProActivityResultHandler(this, 0) as ActivityResultCallback<Map<String, Boolean>>
        )
        // The action's untyped result is cast here, so it must return a BluetoothAdapter or null.
        bluetoothAdapter.value = GoProBluetoothAction(this, 0).invoke() as BluetoothAdapter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (S) made scan and connect runtime permissions. Only the ones not yet
            // granted are requested, and nothing is launched if both are granted. Below S nothing
            // is asked.
            val missing = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                .filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
            if (missing.isNotEmpty()) bluetoothPermissions.launch(missing.toTypedArray())
        }
        setContent {
            MaterialTheme {
                // bluetoothAdapter.value is read inside setContent, so the screen recomposes when
                // the adapter changes.
                GoProConfigurationScreen(bluetoothAdapter.value, GoProBluetoothAction(this, 1), RowConfigAction(this, 1))
            }
        }
    }
}
