package air3.air3xctaddon

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import air3.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * The launcher activity: the main screen (MainContentLambda) and the first-run dialogs, shown one
 * after another: old app found, enable instant lift, overlay permission, Bluetooth for the GoPro.
 */
class MainActivity : ComponentActivity() {
    val showEnableFeatureDialog = mutableStateOf(false)
    val showExitDialog = mutableStateOf(false)
    val showOverlayPermissionDialog = mutableStateOf(false)
    val showNoticeDialog = mutableStateOf(false)
    val showBluetoothDialog = mutableStateOf(false)
    val showOldAppDialog = mutableStateOf(false)
    val activityScope: CoroutineScope get() = lifecycleScope
    lateinit var systemAlertWindowLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataStoreHolder.initialize(this)
        // The event engine runs from the app's start on, in the foreground.
        startForegroundService(Intent(this, LogMonitorService::class.java))
        systemAlertWindowLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), OverlayPermissionResultCallback(this))
        // The old app's package holds the same features: the user removes it or goes on without it.
        val oldApp = isInstalled("com.xc.air3xctaddon")
        setContent { MainContentLambda(this, if (oldApp) 3 else 1).invoke(currentComposer, 0) }
        if (oldApp) showOldAppDialog.value = true else offerFeature()
    }

    private fun isInstalled(pkg: String): Boolean = try {
        packageManager.getPackageInfo(pkg, 0); true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * On an AIR3 device (Android 10 and up) the first start offers Instant Lift and Vario sound, until
     * the user has answered once.
     */
    private fun offerFeature() {
        val air3 = Build.BRAND.equals(getString(R.string.brand_air3), true) && Build.VERSION.SDK_INT >= 29
        activityScope.launch {
            val prefs = DataStoreHolder.getDataStore().data.first()
            if (air3 && prefs[DeviceSettingsDialogs.hasSeenAir3DialogKey] != true) showEnableFeatureDialog.value = true
            else continueAfterFeatureDialog()
        }
    }

    /** Asks for the overlay permission (the flight app's screen is brought back over ours). */
    fun continueAfterFeatureDialog() {
        if (!Settings.canDrawOverlays(this)) showOverlayPermissionDialog.value = true else continueWithoutOverlay()
    }

    /** The last step: GoPro control, when enabled, needs Bluetooth switched on. */
    fun continueWithoutOverlay() {
        activityScope.launch {
            val goPro = DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_go_pro")] == true
            val adapter = getSystemService(BluetoothManager::class.java)?.adapter
            if (goPro && adapter != null && !adapter.isEnabled) showBluetoothDialog.value = true
        }
    }

    /** The sensor permissions asked when the feature was accepted (request 103): granted, it is enabled. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 103 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            activityScope.launch { enableInstantLiftAndVarioSound(this@MainActivity) }
        }
    }

    /** Called when the overlay settings page returns. */
    fun updateState() {
        continueWithoutOverlay()
    }
}

/** The user enabled the feature: the AIR3 dialog is not shown again. */
internal fun continueWithNormalFlowStep2(step: Int): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    saveAir3DialogSeen()
}

/** The user declined: the dialog is not shown again and the vario stays off by the user's choice. */
internal fun continueWithNormalFlowStep3(step: Int): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    DataStoreHolder.getDataStore().edit {
        it.markAir3DialogSeen()
        it[DeviceSettingsDialogs.varioDisabledByUserChoiceKey] = true
    }
}

/** Turns Instant Lift and Vario sound on (or off); weak lift starts off on the first install. */
internal suspend fun updateDataStore(enabled: Boolean) {
    DataStoreHolder.getDataStore().edit {
        it[booleanPreferencesKey("enable_instant_lift_vario_sound")] = enabled
        it.ensureEnableWeakLiftDefault()
    }
}
