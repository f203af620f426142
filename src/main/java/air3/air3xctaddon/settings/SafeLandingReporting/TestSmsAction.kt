/*
 * Click handler for the test-SMS button. With at least one number, it marks the test as running
 * and builds a TestSmsResultCallback over the dialog states. It then either reports a missing
 * permission straight away or queues a text to the first number, with a sent broadcast that feeds
 * that callback through SmsSentCallback. A short toast always follows: a sending notice when
 * numbers exist, otherwise a prompt to add a number.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.SmsSentCallback
import air3.air3xctaddon.SmsHelper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SmsManager
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/** Sends a test SMS to the first configured phone number and reports the result. */
class TestSmsAction(
    private val smsHelper: SmsHelper,
    private val context: Context,
    private val phoneNumbers: MutableState<List<String>>,
    private val isTestingSMS: MutableState<Boolean>,
    private val testSMSAttempted: MutableState<Boolean>,
    private val testSMSSuccess: MutableState<Boolean>,
    private val testSMSMessage: MutableState<String>,
    private val bypassClickCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        val resultId: Int
        if (phoneNumbers.value.isNotEmpty()) {
            isTestingSMS.value = true
            // Only the first number is tested; later entries are not contacted.
            val phone = phoneNumbers.value.first()
            val callback = TestSmsResultCallback(
                context = context,
                testSMSAttempted = testSMSAttempted,
                testSMSSuccess = testSMSSuccess,
                testSMSMessage = testSMSMessage,
                bypassClickCount = bypassClickCount,
                isTestingSMS = isTestingSMS,
            )
            // Strings, the broadcast and the receiver use the helper's context, while toasts use
            // this action's own context.
            val testCtx = smsHelper.context
            if (!smsHelper.hasSmsPermission()) {
                // Without permission the callback runs synchronously, so its failure toast is
                // followed by the sending toast below.
                callback(false, testCtx.getString(R.string.sms_permission_not_granted))
            } else {
                try {
                    val smsManager = SmsManager.getDefault()
                    val testMessage = testCtx.getString(
                        R.string.test_sms_content,
                        "https://maps.google.com/?q=50.422677,4.959304",
                    )
                    val sentIntent = Intent("SMS_SENT_ACTION").apply { setPackage(testCtx.packageName) }
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // tests. Android 12 and later require an explicit mutability flag, so
                    // FLAG_IMMUTABLE is added there.
                    val sentPendingIntent = PendingIntent.getBroadcast(
                        testCtx,
                        0,
                        sentIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    )
                    // The receiver is registered before sending, so the sent result cannot arrive
                    // unheard. RECEIVER_NOT_EXPORTED and the package-scoped intent limit delivery
                    // to this app's own package.
                    ContextCompat.registerReceiver(
                        testCtx,
                        SmsSentCallback(callback, phone),
                        IntentFilter("SMS_SENT_ACTION"),
                        ContextCompat.RECEIVER_NOT_EXPORTED,
                    )
                    Log.d("SMSHelper", "Registered SMS sent receiver")
                    val parts = smsManager.divideMessage(testMessage)
                    // divideMessage splits text too long for one SMS. Each part gets the same sent
                    // intent, so the broadcast can arrive once per part.
                    if (parts.size > 1) {
                        val pendingIntents = ArrayList<PendingIntent>()
                        for (i in parts.indices) pendingIntents.add(sentPendingIntent)
                        smsManager.sendMultipartTextMessage(phone, null, parts, pendingIntents, null)
                        Log.d("SMSHelper", "Test SMS queued as multipart (${parts.size} parts) to $phone")
                    } else {
                        smsManager.sendTextMessage(phone, null, testMessage, sentPendingIntent, null)
                        Log.d("SMSHelper", "Test SMS queued for sending to $phone")
                    }
                } catch (e: Exception) {
                    Log.e("SMSHelper", "Error sending test SMS", e)
                    // Any failure while preparing or queuing the text is reported through the
                    // callback, with "Unknown" when the exception has no message.
                    callback(false, testCtx.getString(R.string.sms_error, e.message ?: "Unknown"))
                }
            }
            resultId = R.string.sending_test_sms
        } else {
            resultId = R.string.add_phone_number_first
        }
        Toast.makeText(context, context.getString(resultId), Toast.LENGTH_SHORT).show()
    }
}
