/*
 * Handles a retry click in the tracklog upload result dialog. Unless retry is disabled, it
 * broadcasts the retry action with the server key and user name, hides the dialog, sets
 * allowFinish and then finishes the activity.
 */
package air3.air3xctaddon.Export

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

// Retry button of the tracklog upload result dialog: broadcasts a retry request and closes the dialog.
class RetryDismissAction(
    val retryDisabled: Boolean,
    val context: Context,
    val activity: TracklogUploadResultDialogActivity,
    val serverKey: String,
    val userName: String?,
    val showDialog: MutableState<Any?>
) : () -> Any {
    override fun invoke(): Any {
        // When disabled, the click does nothing: no broadcast is sent and the dialog stays open.
        if (retryDisabled) return Unit

        Log.d("TracklogUploadResultDialog", "Retry button clicked - sending retry broadcast")
        val retryIntent = Intent("air3.air3xctaddon.RETRY_TRACKLOG_UPLOAD")
        retryIntent.putExtra("serverKey", serverKey)
        retryIntent.putExtra("userName", userName)
        context.sendBroadcast(retryIntent)

        showDialog.value = false
        activity.allowFinish = true

        activity.finish()
        return Unit
    }
}
