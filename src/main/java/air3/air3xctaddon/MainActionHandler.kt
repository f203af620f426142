/*
 * Handles the click actions of the main activity's dialogs, with variant choosing the action on
 * each invocation. Most branches clear one of the activity's dialog flags and then continue the
 * startup flow, open a settings or feature screen, or finish the activity. Variant 0 also checks
 * sensor permissions and either requests the missing ones or starts the instant lift and vario
 * sound feature in the activity's coroutine scope.
 */
package air3.air3xctaddon

import air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat

import kotlinx.coroutines.launch

import java.util.ArrayList

class MainActionHandler(val activity: MainActivity, val variant: Int) : () -> Unit {
    override fun invoke() {
        when (this.variant) {
            0 -> {
                activity.showEnableFeatureDialog.value = false
                val scope = activity.activityScope
                // The step 2 coroutine is launched before continueAfterFeatureDialog runs, and the
                // permission check below runs after both.
                scope.launch(block = continueWithNormalFlowStep2(2))
                activity.continueAfterFeatureDialog()
                val list = ArrayList<String>()
                // A result other than 0 (PERMISSION_GRANTED) means the permission is missing, so
                // it is collected for one combined request.
                if (ActivityCompat.checkSelfPermission(activity, "android.permission.BODY_SENSORS") != 0) {
                    list.add("android.permission.BODY_SENSORS")
                    Log.d("MainActivity", "BODY_SENSORS permission needed")
                }
                // This permission exists from API level 31 on; on API 30 with BODY_SENSORS
                // granted, for example, the list stays empty.
                if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(activity, "android.permission.HIGH_SAMPLING_RATE_SENSORS") != 0) {
                    list.add("android.permission.HIGH_SAMPLING_RATE_SENSORS")
                    Log.d("MainActivity", "HIGH_SAMPLING_RATE_SENSORS permission needed")
                }
                if (!list.isEmpty()) {
                    Log.d("MainActivity", "Requesting sensor permissions: " + list.joinToString())
                    // The outcome reaches the activity's permission result handling with request
                    // code 103; this branch does not enable the feature itself in that case.
                    activity.requestPermissions(list.toTypedArray(), 103)
                } else {
                    scope.launch { enableInstantLiftAndVarioSound(activity) }
                }
                return
            }
            1 -> {
                activity.showEnableFeatureDialog.value = false
                activity.activityScope.launch(block = continueWithNormalFlowStep3(2))
                activity.continueAfterFeatureDialog()
                return
            }
            2 -> {
                activity.showExitDialog.value = false
                activity.finish()
                return
            }
            3 -> {
                activity.showOverlayPermissionDialog.value = false
                // The package URI makes the settings screen open directly on this app's overlay
                // permission entry.
                val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.packageName))
                Log.d("MainActivity", "Requesting SYSTEM_ALERT_WINDOW for package: " + activity.packageName)
                activity.systemAlertWindowLauncher.launch(intent)
                return
            }
            4 -> {
                activity.showOverlayPermissionDialog.value = false
                // Duration 1 is LENGTH_LONG; the user is told the permission is needed before the
                // app carries on without the overlay.
                Toast.makeText(activity, activity.getString(R.string.overlay_permission_required), 1).show()
                activity.continueWithoutOverlay()
                return
            }
            5 -> {
                activity.showNoticeDialog.value = false
                return
            }
            6 -> {
                activity.showBluetoothDialog.value = false
                activity.startActivity(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"))
                return
            }
            7 -> {
                activity.showBluetoothDialog.value = false
                activity.startActivity(Intent(activity, GoProConfigurationActivity::class.java))
                return
            }
            8 -> {
                activity.showBluetoothDialog.value = false
                return
            }
            9 -> {
                try {
                    val intent2: Intent
                    // API level 27 and below open the general application settings list; newer
                    // levels open the details page of the package named in the URI.
                    if (Build.VERSION.SDK_INT <= 27) {
                        intent2 = Intent("android.settings.APPLICATION_SETTINGS")
                    } else {
                        intent2 = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent2.setData(Uri.parse("package:com.xc.air3xctaddon"))
                    }
                    activity.startActivity(intent2)
                } catch (e: Exception) {
                    Log.e("MainActivity", "Failed to open settings", e)
                    Toast.makeText(activity, activity.getString(R.string.settings_open_failed), 0).show()
                }
                return
            }
            10 -> {
                activity.showOldAppDialog.value = false
                Toast.makeText(activity, activity.getString(R.string.old_app_skip_message), 1).show()
                activity.finish()
                return
            }
            else -> {
                activity.finish()
                return
            }
        }
    }
}
