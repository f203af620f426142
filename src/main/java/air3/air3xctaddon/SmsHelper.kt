/*
 * Sends one text, optionally followed by a map link built from a GPS fix, to each number in a
 * list. It returns a success flag and a localized summary string. An empty list or a missing
 * SEND_SMS permission is rejected before any message goes out. Each number is tried on its own, so
 * one failure does not stop the rest. An exception before the loop, such as failing to get the SMS
 * service, gives a general error result.
 */
package air3.air3xctaddon

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.util.Log
import androidx.core.app.ActivityCompat

class SmsHelper(val context: Context) {

    companion object {
        /** A typed phone number: an optional leading +, then digits with spaces, dashes or brackets between them. */
        val PHONE_NUMBER_PATTERN = Regex("^\\+?[0-9][0-9 ()-]{2,19}$")
    }

    fun hasSmsPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.SEND_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Sends SMS to multiple phone numbers with GPS coordinates if available.
     * @param phoneNumbers List of phone numbers to send to
     * @param message Base message text
     * @param latitude GPS latitude (null if not available)
     * @param longitude GPS longitude (null if not available)
     * @return Pair of success status and result message
     */
    fun sendSmsToNumbers(
        phoneNumbers: List<String>,
        message: String,
        latitude: Double?,
        longitude: Double?
    ): Pair<Boolean, String> {
        if (phoneNumbers.isEmpty()) {
            Log.w("SMSHelper", "No phone numbers provided")
            return Pair(false, context.getString(R.string.sms_no_phone_numbers))
        }

        if (!hasSmsPermission()) {
            Log.e("SMSHelper", "SMS permission not granted")
            return Pair(false, context.getString(R.string.sms_permission_not_granted))
        }

        return try {
            val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 the service comes from the context. The !! turns a null service
                // into an exception, which the outer catch reports as a general error.
                context.getSystemService(SmsManager::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                SmsManager.getDefault()
            }

            // The map link is added only when both coordinates are present. A single coordinate on
            // its own is ignored.
            val fullMessage = if (latitude != null && longitude != null) {
                "$message\n\nGPS Position:\nhttps://maps.google.com/?q=$latitude,$longitude"
            } else {
                message
            }

            var successCount = 0
            val failedNumbers = mutableListOf<String>()

            phoneNumbers.forEach { phoneNumber ->
                try {
                    // divideMessage splits text that is too long for one SMS. A single part is
                    // sent as a plain text message, and several parts are sent as one multipart
                    // message.
                    val messageParts = smsManager.divideMessage(fullMessage)
                    if (messageParts.size == 1) {
                        smsManager.sendTextMessage(phoneNumber, null, fullMessage, null, null)
                        Log.d("SMSHelper", "SMS sent successfully to $phoneNumber")
                    } else {
                        smsManager.sendMultipartTextMessage(phoneNumber, null, messageParts, null, null)
                        Log.d("SMSHelper", "Multipart SMS sent successfully to $phoneNumber (${messageParts.size} parts)")
                    }
                    // A number counts as sent once the send call returns without throwing. No sent
                    // or delivery intents are passed, so later radio failures are not seen here.
                    successCount++
                } catch (e: Exception) {
                    Log.e("SMSHelper", "Failed to send SMS to $phoneNumber", e)
                    failedNumbers.add("$phoneNumber: ${e.message}")
                }
            }

            // Return result based on success/failure
            if (successCount == phoneNumbers.size) {
                // Example: with 3 numbers all sent, the plural string is filled with 3. With a
                // single number, the singular string is used.
                val messageResId = if (successCount > 1) {
                    R.string.sms_sent_successfully_plural
                } else {
                    R.string.sms_sent_successfully
                }
                Pair(true, context.getString(messageResId, successCount))
            } else if (successCount > 0) {
                // Example: if 2 of 3 numbers are sent, the count 2, the total 3 and each failed
                // number with its exception text fill the string. A partial success still reports
                // true.
                Pair(true, context.getString(R.string.sms_sent_partial, successCount, phoneNumbers.size, failedNumbers.joinToString(", ")))
            } else {
                // Reached only when every number threw, so the result is false and lists each
                // failure.
                Pair(false, context.getString(R.string.sms_send_failed_all, failedNumbers.joinToString(", ")))
            }
        } catch (e: Exception) {
            Log.e("SMSHelper", "Error sending SMS", e)
            Pair(false, context.getString(R.string.sms_error, e.message ?: "Unknown"))
        }
    }
}
