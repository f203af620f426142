/*
 * Listens for the two safe landing broadcasts on behalf of SafeLandingDialogActivity, with
 * receiverType choosing which one. A value of 0 handles cancellation, and any other value handles
 * finishing after a timeout. Both paths read isPlayedFromControlButtons and previousAppPackage
 * from the activity's launching intent when the broadcast arrives.
 */
package air3.air3xctaddon.SafeLandingReporting

import android.content.Intent

/**
 * Broadcast receiver for safe landing cancellation and finish
 */
class SafeLandingReceiver(
    private val activity: SafeLandingDialogActivity,
    private val receiverType: Int  // 0 = CANCEL, otherwise FINISH
) : android.content.BroadcastReceiver() {
    
    override fun onReceive(context: android.content.Context?, intent: Intent?) {
        when (receiverType) {
            // A null intent or one with another action is ignored, because the safe call yields
            // null or a mismatched action and the comparison fails.
            0 -> {
                // CANCEL receiver - handle cancellation from notification
                if (intent?.action == "air3.air3xctaddon.CANCEL_SAFE_LANDING") {
                    val source = intent.getStringExtra("source")
                    
                    // CancelClickHandler sends this action with source dialog and has already
                    // switched the UI itself, so acting here would repeat that switch. A missing
                    // source extra is treated as a cancel from the notification.
                    if (source == "dialog") {
                        android.util.Log.d("SafeLandingDialogActivity", "Ignoring CANCEL broadcast from dialog (already handled by onClick)")
                    } else {
                        android.util.Log.d("SafeLandingDialogActivity", "Received CANCEL_SAFE_LANDING broadcast from NOTIFICATION")
                        val isPlayedFromControlButtons = activity.intent.getBooleanExtra("isPlayedFromControlButtons", false)
                        val previousAppPackage = activity.intent.getStringExtra("previousAppPackage") ?: ""
                        // The switch is posted through runOnUiThread so the task runs on the
                        // activity's UI thread. A missing previousAppPackage is passed as an empty
                        // string.
                        activity.runOnUiThread(SwitchToConfirmationTask(
                            activity, 
                            isPlayedFromControlButtons, 
                            previousAppPackage
                        ))
                    }
                }
            }
            else -> {
                // FINISH receiver - handle timeout completion
                if (intent?.action == "air3.air3xctaddon.FINISH_SAFE_LANDING") {
                    android.util.Log.d("SafeLandingDialogActivity", "Received finish broadcast from timeout")
                    val isPlayedFromControlButtons = activity.intent.getBooleanExtra("isPlayedFromControlButtons", false)
                    val previousAppPackage = activity.intent.getStringExtra("previousAppPackage") ?: ""
                    
                    android.util.Log.d("SafeLandingDialogActivity", "Finish receiver - isPlayedFromControlButtons: $isPlayedFromControlButtons")
                    android.util.Log.d("SafeLandingDialogActivity", "Finish receiver - previousAppPackage: $previousAppPackage")

                    // allowFinish is set before either exit path, so the activity is marked as
                    // allowed to close before it is asked to.
                    activity.allowFinish = true
                    
                    // If the activity was launched with isPlayedFromControlButtons true, it simply
                    // finishes. Otherwise restorePreviousApp receives the stored package, which is
                    // an empty string if the extra was absent.
                    if (isPlayedFromControlButtons) {
                        android.util.Log.d("SafeLandingDialogActivity", "Played from ControlButtons - NOT restoring previous app")
                        activity.finish()
                    } else {
                        android.util.Log.d("SafeLandingDialogActivity", "Played from LogMonitorService - restoring previous app: $previousAppPackage")
                        SafeLandingDialogActivity.restorePreviousApp(activity, previousAppPackage)
                    }
                }
            }
        }
    }
}
