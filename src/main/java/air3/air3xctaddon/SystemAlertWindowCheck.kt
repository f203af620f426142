/*
 * Re-checks overlay permission after a delay, shows a toast if it is missing, then refreshes the
 * activity's state.
 */
package air3.air3xctaddon

import android.provider.Settings
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.delay

internal suspend fun checkSystemAlertWindow(mainActivity: MainActivity) {
    // Give the system time to apply the permission change before checking it
    delay(1500)
    val canDraw = Settings.canDrawOverlays(mainActivity)
    Log.d("MainActivity", "SYSTEM_ALERT_WINDOW check: canDrawOverlays=$canDraw")
    // The toast appears only when permission is denied.
    if (!canDraw) {
        Toast.makeText(
            mainActivity,
            mainActivity.getString(R.string.overlay_permission_denied),
            Toast.LENGTH_LONG
        ).show()
    }
    // Runs whether or not permission was granted.
    mainActivity.updateState()
}
