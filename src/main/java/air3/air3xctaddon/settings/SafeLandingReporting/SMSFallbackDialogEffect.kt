/*
 * Runs once when the SMS fallback dialog enters composition. It logs its inputs and, when there
 * are phone numbers but SEND_SMS is not granted, asks for that permission through the caller's
 * launcher, which also receives the result.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.SmsHelper
import android.Manifest
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun SMSFallbackDialogEffect(
    savedTestSuccess: Boolean,
    phoneNumbers: List<String>,
    smsHelper: SmsHelper,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    // Keyed on Unit, so later changes to the arguments neither rerun it nor change what it logs.
    LaunchedEffect(Unit) {
        Log.d("SMSFallbackDialog", "===== DIALOG OPENED =====")
        Log.d("SMSFallbackDialog", "savedTestSuccess: $savedTestSuccess")
        Log.d("SMSFallbackDialog", "initialPhoneNumbers: $phoneNumbers")

        // With an empty number list no permission prompt appears.
        if (phoneNumbers.isNotEmpty() && !smsHelper.hasSmsPermission()) {
            if (!smsHelper.hasSmsPermission()) {
                permissionLauncher.launch(Manifest.permission.SEND_SMS)
            }
        }
    }
}
