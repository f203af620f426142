/*
 * Receives the track log upload cancel broadcast and passes the server key, user name, stored
 * upload key and upload job to handleCancelBroadcast in the given coroutine scope.
 */
package air3.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TrackLogCancelReceiver(
    val scope: CoroutineScope,
    val uploadKey: String?,
    val uploadJob: kotlinx.coroutines.Job
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD") {
            val serverKey = intent.getStringExtra("serverKey")
            val userName = intent.getStringExtra("userName")
            // Missing extras and a null upload key become empty strings; a null context fails at
            // the !! only when the coroutine runs.
            this.scope.launch { handleCancelBroadcast(context!!, serverKey ?: "", this@TrackLogCancelReceiver.uploadKey ?: "", userName ?: "", this@TrackLogCancelReceiver.uploadJob) }
        }
    }
}
