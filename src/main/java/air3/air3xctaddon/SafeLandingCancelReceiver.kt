/*
 * Listens for the safe landing cancel broadcast, then cancels the pending timeout job and stops
 * its sound through the onCancel action. Variant 0 also clears the shared job state but stays
 * registered. Any other variant leaves the state as is and unregisters itself after the first
 * matching broadcast.
 */
package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.SoundPlayAction2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

class SafeLandingCancelReceiver(
    val onCancel: SoundPlayAction2,
    val timeoutJobState: MutableState<Any?>,
    val variant: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (this.variant) {
            0 -> {
                // Broadcasts with any other action, and a null intent, are ignored.
                if (intent?.action == "air3.air3xctaddon.CANCEL_SAFE_LANDING") {
                    Log.d("ControlButtons", "Received safe landing cancellation broadcast from SafeLandingDialogActivity")

                    // Cancel the timeout job
                    val timeoutJob = timeoutJobState.value as Job?
                    timeoutJob?.cancel(null)
                    // Clearing the state means a later cancel finds no job, and the safe call
                    // above turns a null job into a no-op.
                    timeoutJobState.value = null

                    // Run cancel logic to stop sound
                    onCancel.invoke()
                    Log.d("ControlButtons", "Cancelled timeout job and stopped sound")
                }
            }
            else -> {
                if (intent?.action == "air3.air3xctaddon.CANCEL_SAFE_LANDING") {
                    Log.d("ControlButtons", "Received CANCEL broadcast - stopping test timeout")
                    val timeoutJob = this.timeoutJobState.value as Job?
                    timeoutJob?.cancel(null)
                    onCancel.invoke()
                    Log.d("ControlButtons", "Test timeout job cancelled successfully")
                    try {
                        // Unregistering throws if the receiver is no longer registered, so that
                        // error is logged rather than propagated.
                        context?.unregisterReceiver(this)
                        Log.d("ControlButtons", "Unregistered cancel receiver")
                    } catch (e: Exception) {
                        Log.e("ControlButtons", "Error unregistering receiver", e)
                    }
                }
            }
        }
    }
}
