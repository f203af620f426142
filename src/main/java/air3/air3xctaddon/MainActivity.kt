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
import androidx.compose.runtime.mutableStateOf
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
        // The event engine runs from the app's start on, in the foreground.
        startForegroundService(Intent(this, LogMonitorService::class.java))
        systemAlertWindowLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), OverlayPermissionResultCallback(this))
        // The old app's package holds the same features: the user removes it or goes on without it.
        val oldApp = isInstalled("com.xc.air3xctaddon")
        setContent { scaffold.AppTheme { air3.air3xctaddon.ui.MainStatusBar(null, this) } }
        if (oldApp) showOldAppDialog.value = true else offerFeature()
    }

    private fun isInstalled(pkg: String): Boolean = try {
        packageManager.getPackageInfo(pkg, 0); true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** On an AIR3 device (Android 10 and up) the first start offers Instant Lift and Vario sound. */
    private fun offerFeature() {
        val air3 = Build.BRAND.equals(getString(R.string.brand_air3), true) && Build.VERSION.SDK_INT >= 29
        if (air3) showEnableFeatureDialog.value = true else continueAfterFeatureDialog()
    }

    /** Asks for the overlay permission (the flight app's screen is brought back over ours). */
    fun continueAfterFeatureDialog() {
        if (!Settings.canDrawOverlays(this)) showOverlayPermissionDialog.value = true else continueWithoutOverlay()
    }

    /** The last step: GoPro control needs Bluetooth switched on. */
    fun continueWithoutOverlay() {
        val adapter = getSystemService(BluetoothManager::class.java)?.adapter
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter != null && !adapter.isEnabled) {
            showBluetoothDialog.value = true
        }
    }

    /** Called when the overlay settings page returns. */
    fun updateState() {
        continueWithoutOverlay()
    }
}
