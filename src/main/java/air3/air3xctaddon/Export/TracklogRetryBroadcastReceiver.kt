package air3.air3xctaddon.Export

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * BroadcastReceiver to handle retry and cancel actions
 */
class TracklogRetryBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without an action are ignored.
        val action = intent.action ?: return

        when (action) {
            "air3.air3xctaddon.RETRY_TRACKLOG_NOW" -> {
                // serverKey, fileName and the kept tracklog are required for a retry; userName may be
                // null and is passed through as is.
                val serverKey = intent.getStringExtra("serverKey") ?: return
                val userName = intent.getStringExtra("userName")
                val fileName = intent.getStringExtra("fileName") ?: return
                val igcFile = intent.getStringExtra("igcFile") ?: return

                // Cancel retry work immediately
                cancelRetryWork(context, serverKey, userName)

                // Cancel the notification
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Notification id 9999 must match the id used when the retry notification was
                // posted.
                notificationManager.cancel(9999)

                // Open dialog activity to retry with 0 delay
                val dialogIntent = Intent(context, TracklogUploadResultDialogActivity::class.java).apply {
                    putExtra("uploading", true)  // Start uploading immediately
                    putExtra("delaySeconds", 0)  // No delay
                    putExtra("retryNow", true)  // The dialog uploads itself
                    putExtra("serverKey", serverKey)
                    putExtra("userName", userName)
                    putExtra("fileName", fileName)
                    putExtra("igcFile", igcFile)
                    // NEW_TASK is required to start an activity from a receiver context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_NO_ANIMATION
                }
                context.startActivity(dialogIntent)
            }

            "air3.air3xctaddon.CANCEL_RETRY" -> {
                // Cancelling needs only the serverKey and userName, which together make up the
                // work name.
                val serverKey = intent.getStringExtra("serverKey") ?: return
                val userName = intent.getStringExtra("userName")

                // Cancel retry work
                cancelRetryWork(context, serverKey, userName)

                // Cancel the notification
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(9999)
            }
        }
    }

    private fun cancelRetryWork(context: Context, serverKey: String, userName: String?) {
        val workManager = androidx.work.WorkManager.getInstance(context)
        // A null userName maps to "default", so the name must be built the same way wherever the
        // work is enqueued. For example, serverKey "a" with no user gives
        // "tracklog_retry_a_default".
        val workName = "tracklog_retry_${serverKey}_${userName ?: "default"}"
        // Cancelling a name with no queued work does nothing.
        workManager.cancelUniqueWork(workName)
    }
}
