package air3.air3xctaddon.SafeLandingReporting

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * After a cancel: keeps the "cancelled" frame for 3 s, then closes the prompt (from the control buttons) or hands
 * back to the previous app.
 */
class CancelledTask(
    private val context: Context,
    private val activity: SafeLandingDialogActivity,
    private val showConfirmation: MutableState<Boolean>,
    private val isPlayedFromControlButtons: Boolean
) {
    suspend operator fun invoke() {
        // Keeps the "cancelled" frame on screen for 3000 ms before anything closes.
        delay(3000)
        showConfirmation.value = false
        // Must be set before finish(): SafeLandingDialogActivity.finish ignores the call while
        // allowFinish is false.
        activity.allowFinish = true
        Log.d("SafeLandingDialogActivity", "Confirmation shown 3 s, closing")
        // A missing previousAppPackage becomes "", and restorePreviousApp then only closes the
        // prompt.
        if (isPlayedFromControlButtons) activity.finish()
        else SafeLandingDialogActivity.restorePreviousApp(activity, activity.intent.getStringExtra("previousAppPackage") ?: "")
    }

    /** Runs the task in its own scope, so closing the composition does not stop it. */
    fun start() {
        // Dispatchers.Main is needed because the state write and finish() have to run on the UI
        // thread.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch { invoke() }
    }
}
