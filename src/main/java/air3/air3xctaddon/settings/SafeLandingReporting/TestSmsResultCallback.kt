/*
 * Outcome handler shared by the permission check, the send error path and the sent broadcast. It
 * records the result in the dialog states, ends the testing state, saves the outcome with
 * saveSmsTestStatus and shows the message as a long toast.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.saveSmsTestStatus
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

/** Callback fired from the result BroadcastReceiver; records the test SMS outcome in the dialog state. */
class TestSmsResultCallback(
    private val context: Context,
    private val testSMSAttempted: MutableState<Boolean>,
    private val testSMSSuccess: MutableState<Boolean>,
    private val testSMSMessage: MutableState<String>,
    private val bypassClickCount: MutableState<Int>,
    private val isTestingSMS: MutableState<Boolean>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {
        testSMSAttempted.value = true
        testSMSSuccess.value = success
        testSMSMessage.value = message

        // A finished test resets bypassClickCount to zero, whatever the outcome.
        bypassClickCount.value = 0
        isTestingSMS.value = false

        saveSmsTestStatus(context, success)

        Log.d("SMSFallbackDialog", "Test SMS result: success=$success, message=$message")

        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
