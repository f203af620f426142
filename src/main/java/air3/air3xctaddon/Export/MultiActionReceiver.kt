/*
 * Receives broadcasts for the TracklogUploadResultDialogActivity held in target, but only when
 * kind is 0. An upload-result broadcast copies its success flag and message into the activity's
 * state holders and ends the uploading phase. A force-close broadcast permits finishing and then
 * finishes the activity. Every other action, and every kind other than 0, is only logged.
 */
package air3.air3xctaddon.Export

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class MultiActionReceiver(
    val target: Any,
    val kind: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if target is any other type, so kind 0 must
                // be paired with that activity.
                val activity = target as TracklogUploadResultDialogActivity
                Log.d("TracklogUploadResultDialog", "════ onReceive CALLED - ANY ACTION ════")
                Log.d("TracklogUploadResultDialog", "════ updateReceiver.onReceive called ════")
                Log.d("TracklogUploadResultDialog", "Action received: ${intent?.action}")
                when (intent?.action) {
                    "air3.air3xctaddon.UPDATE_UPLOAD_RESULT" -> {
                        Log.d("TracklogUploadResultDialog", "✓ Received result update broadcast")
                        // A missing success extra counts as failure, and a missing message becomes
                        // "Unknown result", so the dialog always has something to show.
                        val success = intent.getBooleanExtra("success", false)
                        val message = intent.getStringExtra("message") ?: "Unknown result"
                        Log.d("TracklogUploadResultDialog", "Update values - success: $success, message: $message")
                        // Setting uploadingState to false makes TracklogUploadResultContent switch
                        // from its ClickableCard to showUploadResult on the next recomposition.
                        activity.uploadingState.value = false
                        activity.successState.value = success
                        activity.messageState.value = message
                        Log.d("TracklogUploadResultDialog", "✓ Updated dialog state - success: $success, message: $message")
                    }
                    "air3.air3xctaddon.FORCE_CLOSE_UPLOAD_DIALOG" -> {
                        Log.d("TracklogUploadResultDialog", "✓ Received force close broadcast - finishing activity")
                        // allowFinish is raised before finish() runs, so it already reads true
                        // while the activity finishes.
                        activity.allowFinish = true
                        activity.finish()
                    }
                    else -> Log.d("TracklogUploadResultDialog", "✗ Action doesn't match, ignoring")
                }
            }
            // Kinds 1 and 2 (R8-merged library receivers) stand in MultiActionReceiverLibraryKinds.kt, left out of the build.
            else -> Log.d("MultiActionReceiver", "Kind $kind is not built")
        }
    }
}
