/*
 * Click handler that starts an activity-result launcher and chooses its input by actionId.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.content.Intent
import android.provider.ContactsContract

import androidx.activity.compose.ManagedActivityResultLauncher

/** Launches a [ManagedActivityResultLauncher], optionally configured as a phone picker. */
class PickerLaunchAction(
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // Id 0 casts the launcher to take an Intent and sends ACTION_PICK limited to phone
            // entries. Any other id launches with null input, so that launcher's contract has to
            // accept null.
            0 -> (launcher as ManagedActivityResultLauncher<Intent?, *>).launch(
                Intent(Intent.ACTION_PICK).apply {
                    type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                },
            )

            else -> (launcher as ManagedActivityResultLauncher<Any?, *>).launch(null)
        }
    }
}
