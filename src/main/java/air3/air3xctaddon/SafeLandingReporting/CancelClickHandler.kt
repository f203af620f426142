/*
 * Handles a tap on the safe landing prompt. It broadcasts a cancellation tagged as coming from the
 * dialog, swaps the prompt view for the confirmation view, and then runs CancelledTask in the
 * given coroutine scope.
 */
package air3.air3xctaddon.SafeLandingReporting

import android.content.Intent
import kotlinx.coroutines.launch

/**
 * Cancel click handler for the prompt dialog
 */
class CancelClickHandler(
    private val context: android.content.Context,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val activity: SafeLandingDialogActivity,
    private val showPrompt: androidx.compose.runtime.MutableState<Boolean>,
    private val showConfirmation: androidx.compose.runtime.MutableState<Boolean>,
    private val isPlayedFromControlButtons: Boolean
) : () -> Unit {
    override operator fun invoke() {
        android.util.Log.d("SafeLandingDialogActivity", "SafeLandingPromptDialog clicked, sending cancellation broadcast")
        
        // Send cancellation broadcast, restricted to this app's package
        val cancelBroadcast = Intent("air3.air3xctaddon.CANCEL_SAFE_LANDING").apply {
                    putExtra("source", "dialog")
                    // Setting the package limits delivery to receivers in this app.
                    // SafeLandingReceiver ignores this broadcast because its source extra is
                    // dialog.
                    `package` = activity.packageName
                }
        context.sendBroadcast(cancelBroadcast)
        
        // Switch to confirmation dialog
        showPrompt.value = false
        showConfirmation.value = true
        
        // Continue with the confirmation in a coroutine
        coroutineScope.launch(start = kotlinx.coroutines.CoroutineStart.DEFAULT) {
            CancelledTask(context, activity, showConfirmation, isPlayedFromControlButtons).invoke()
        }
    }
    
    
}
