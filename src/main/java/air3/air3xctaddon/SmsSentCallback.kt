package air3.air3xctaddon

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The test SMS's sent result (the "SMS_SENT_ACTION" broadcast): reported once, then the receiver goes. */
class SmsSentCallback(private val callback: (Boolean, String) -> Unit, private val phone: String) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only RESULT_OK counts as sent; every other result code reports the error with the phone
        // number.
        val sent = resultCode == Activity.RESULT_OK
        callback(sent, if (sent) context.getString(R.string.safelanding_test_sms_sent) else context.getString(R.string.sms_error, phone))
        try {
            // One result per registration. Unregistering twice throws IllegalArgumentException,
            // which is swallowed.
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // already gone
        }
    }
}
