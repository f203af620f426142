/*
 * Schedules a delayed retry of a tracklog upload. It writes the IGC text to a file, enqueues a
 * network-constrained WorkManager job five minutes out, posts an ongoing notification with Retry
 * now and Cancel actions, and then closes the dialog activity. The unique work name and the tag
 * both join the server key with the user name, or "default" when it is null, so a later schedule
 * for the same pair replaces the earlier one. If the file name or content is missing, nothing is
 * scheduled, but the dialog still closes.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class RetryScheduleAction(
    val retryDisabled: Boolean,
    val fileName: String,
    val igcContent: String,
    val context: Context,
    val serverKey: String,
    val userName: String?,
    val activity: TracklogUploadResultDialogActivity,
    val showDialog: MutableState<Any?>
) : () -> Any {
    override fun invoke(): Any {
        // A disabled button leaves the dialog open and schedules nothing.
        if (retryDisabled) return Unit

        Log.d("TracklogUploadResultDialog", "Retry in 5 min button clicked")
        // Both strings must be non-empty, because the worker and the notification action only
        // receive the saved file and name.
        if (fileName.isNotEmpty() && igcContent.isNotEmpty()) {
            Log.d("TracklogUploadResultDialog", "Scheduling retry in 5 minutes")
            Log.d("TracklogUploadResultDialog", "  serverKey: $serverKey")
            Log.d("TracklogUploadResultDialog", "  userName: $userName")
            Log.d("TracklogUploadResultDialog", "  fileName: $fileName")
            Log.d("TracklogUploadResultDialog", "  igcContent size: ${igcContent.length} chars")

            // The worker and "Retry now" both read the track from this kept file.
            val igcFile = saveIgcContent(context, fileName, igcContent)
            // Input data for the worker
            val inputData = workDataOf(
                "serverKey" to serverKey,
                "userName" to userName,
                "fileName" to fileName,
                "igcFile" to igcFile
            )

            // Schedule one-time work in 5 minutes, requiring a connected network
            val workRequest = OneTimeWorkRequestBuilder<TracklogRetryWorker>()
                .setInitialDelay(5, TimeUnit.MINUTES)
                .setInputData(inputData)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .addTag("tracklog_retry_${serverKey}_${userName ?: "default"}")
                .build()

            // With REPLACE, pressing again cancels the pending job and restarts the five-minute
            // wait. For example, serverKey "a" with a null userName gives the name
            // "tracklog_retry_a_default" both times.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "tracklog_retry_${serverKey}_${userName ?: "default"}",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            Log.d("TracklogUploadResultDialog", "✓ Scheduled retry in 5 minutes for $serverKey/$userName")

            // Show notification
            val channelName = context.getString(R.string.tracklog_retry_channel_name)
            // Channel name and description come from resources, so they follow the device
            // language.
            val channelDescription = context.getString(R.string.tracklog_retry_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel that already exists with this id does not add a second channel,
            // so this runs safely on every schedule.
            val channel = NotificationChannel("tracklog_retry_channel", channelName, importance).apply {
                description = channelDescription
                setShowBadge(true)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            // Create pending intent for "Retry Now" button
            val retryNowIntent = Intent(context, TracklogRetryBroadcastReceiver::class.java).apply {
                action = "air3.air3xctaddon.RETRY_TRACKLOG_NOW"
                putExtra("serverKey", serverKey)
                putExtra("userName", userName)
                putExtra("fileName", fileName)
                putExtra("igcFile", igcFile)
            }
            // Request codes 0 and 1 separate the two actions. FLAG_UPDATE_CURRENT overwrites the
            // extras of an existing matching PendingIntent, so Retry now carries the newest file
            // and user.
            val retryNowPendingIntent = PendingIntent.getBroadcast(
                context, 0, retryNowIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Create pending intent for "Cancel" button
            val cancelIntent = Intent(context, TracklogRetryBroadcastReceiver::class.java).apply {
                action = "air3.air3xctaddon.CANCEL_RETRY"
                putExtra("serverKey", serverKey)
                putExtra("userName", userName)
            }
            val cancelPendingIntent = PendingIntent.getBroadcast(
                context, 1, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Ongoing with auto-cancel off, the notification stays up until something cancels id
            // 9999.
            val notification = NotificationCompat.Builder(context, "tracklog_retry_channel")
                .setSmallIcon(R.drawable.ic_upload)
                .setContentTitle(context.getString(R.string.tracklog_retry_scheduled))
                .setContentText(context.getString(R.string.tracklog_retry_in_minutes, 5))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setOngoing(true)
                .addAction(R.drawable.ic_refresh, context.getString(R.string.retry_now), retryNowPendingIntent)
                .addAction(R.drawable.ic_close, context.getString(R.string.cancel), cancelPendingIntent)
                .build()

            // The fixed id 9999 means each new schedule replaces the previous notification instead
            // of stacking a second one.
            notificationManager.notify(9999, notification)

            // Show toast
            Toast.makeText(context, R.string.retry_scheduled_5min, Toast.LENGTH_LONG).show()

        } else {
            // The hard-coded toast text is not localized, unlike the strings used above.
            Log.e("TracklogUploadResultDialog", "Cannot schedule retry - missing data")
            Toast.makeText(context, "Cannot schedule retry - missing file data", Toast.LENGTH_LONG).show()
        }

        // Runs on both paths, so the dialog closes whether or not scheduling happened.
        showDialog.value = false
        activity.allowFinish = true

        activity.finish()
        return Unit
    }
}
