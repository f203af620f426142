/*
 * Checks whether the package com.loudtalks is installed and whether it is exempt from battery
 * optimization. Both results go into the given Compose states, and then systemChecksPerformed is
 * set to true.
 */
package air3.air3xctaddon.settings.zello

import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.util.Log
import androidx.compose.runtime.MutableState

fun runSystemChecks(
    context: Context,
    isZelloInstalledState: MutableState<Boolean>,
    isBatteryOptimizationDisabledState: MutableState<Boolean>,
    systemChecksPerformed: MutableState<Boolean>
) {
    Log.d("ZelloConfigurationScreen", "Starting system checks...")

    // Check if Zello is installed
    val installed = try {
        // getPackageInfo throws NameNotFoundException for an absent package, so returning normally
        // means installed.
        context.packageManager.getPackageInfo("com.loudtalks", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    isZelloInstalledState.value = installed

    // Check battery optimization exemption
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    // This is queried even when the package was not found.
    val unrestricted = powerManager.isIgnoringBatteryOptimizations("com.loudtalks")
    isBatteryOptimizationDisabledState.value = unrestricted

    // Set only after both results are stored, so readers see finished values.
    systemChecksPerformed.value = true
    Log.d("ZelloConfigurationScreen", "System checks complete: installed=${isZelloInstalledState.value}, unrestricted=${isBatteryOptimizationDisabledState.value}")
}
