/*
 * Turns the two Bluetooth launcher results of GoProConfigurationActivity into log lines and, on
 * failure, a toast shown over that activity. kind 0 expects the permission map from a
 * multiple-permission request; any other kind expects an ActivityResult from the enable request.
 * Neither path retries or changes any screen state.
 */
package air3.air3xctaddon.settings.GoPro

import android.app.Activity
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

// ==========================================
// Activity Result Callbacks
// ==========================================

/**
 * Handles the results of the Bluetooth permission request (kind 0) and of the Bluetooth enable request.
 */
class GoProActivityResultHandler(val activity: GoProConfigurationActivity, val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val map = result as Map<String?, Boolean?>

                // Granted only when every entry is true; an empty map also counts as all granted.
                val allGranted = map.entries.all { it.value!! }
                if (allGranted) {
                    Log.d("GoProConfigActivity", "All Bluetooth permissions granted")
                } else {
                    Log.w("GoProConfigActivity", "Some Bluetooth permissions denied")
                    Toast.makeText(activity, "Bluetooth permissions required for GoPro", Toast.LENGTH_LONG).show()
                }
                return
            }
            else -> {
                val activityResult = result as ActivityResult
                // Any result code other than RESULT_OK, including a cancelled prompt, is treated
                // as Bluetooth still switched off.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    Log.d("GoProConfigActivity", "Bluetooth enabled")
                } else {
                    Log.w("GoProConfigActivity", "Bluetooth not enabled")
                    Toast.makeText(activity, "Bluetooth is required for GoPro", Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
    }
}
