/*
 * Packs one of six small UI actions into a no-argument function. The kind value selects the
 * action, and invoke casts the two untyped slots to the types that branch needs, so a mismatched
 * pair fails with ClassCastException only when invoked.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.SmsHelper
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.GoPro.GoProBluetoothAction
import air3.air3xctaddon.settings.telegram.TelegramSettingsActivity
import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

class ActionLambda(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : () -> Unit {

    /**
     * Builds kind 3 with phone in the first slot and the list state in the second, reversing the
     * parameter order to match what branch 3 reads.
     */
    constructor(phoneNumbers: MutableState<List<String>>, phone: String) : this(3, phone, phoneNumbers)

    override fun invoke() {
        when (kind) {
            0 -> {
                val url = first as String
                val context = second as Context
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }

            1 -> {
                val action = first as GoProBluetoothAction
                val showSnackError = second as MutableState<Boolean>
                showSnackError.value = false
                action.invoke()
            }

            2 -> {
                val smsHelper = first as SmsHelper
                val launcher = second as ManagedActivityResultLauncher<String, Boolean>
                if (!smsHelper.hasSmsPermission()) {
                    launcher.launch(Manifest.permission.SEND_SMS)
                }
            }

            3 -> {
                val phoneNumbers = second as MutableState<List<String>>
                val phone = first as String
                // Drops every copy of phone and assigns a new list so observers see the change; a
                // number that is not in the list leaves the contents the same.
                phoneNumbers.value = phoneNumbers.value.filter { it != phone }
            }

            4 -> {
                val onTaskSelected = first as (Task) -> Unit
                val task = second as Task
                onTaskSelected(task)
            }

            else -> {
                // Every kind other than 0 to 4 lands here: it hides the dialog, clears the pending
                // flag and drops the stored auth callback.
                val activity = first as TelegramSettingsActivity
                val showAuthenticationDialog = second as MutableState<Boolean>

                showAuthenticationDialog.value = false
                activity.authenticationPending.value = false
                activity.onAuthResult = null
            }
        }
    }
}
