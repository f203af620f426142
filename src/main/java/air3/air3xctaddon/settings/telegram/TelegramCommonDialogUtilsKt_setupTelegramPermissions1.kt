/*
 * Asks for fine location and network-state permissions in one request through a Compose
 * activity-result launcher; the result goes to whatever callback the launcher was built with.
 */
package air3.air3xctaddon.settings.telegram

import android.Manifest
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher

fun setupTelegramPermissions1(permissionsLauncher: ManagedActivityResultLauncher<Array<String>, *>) {
    Log.d("TelegramCommonDialogUtils", "Requesting permissions")
    val permissions = mutableListOf<String>()
    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
    permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
    permissionsLauncher.launch(permissions.toTypedArray())
}
