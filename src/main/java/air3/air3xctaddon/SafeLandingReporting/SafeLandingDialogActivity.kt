package air3.air3xctaddon.SafeLandingReporting

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.core.content.ContextCompat

/**
 * The prompt shown over the flight app after landing: a tap on it cancels the safe-landing report
 * (CANCEL_SAFE_LANDING) and shows the "cancelled" frame for 3 s; a cancel from the notification does the same,
 * and the timeout's FINISH_SAFE_LANDING closes it. Extras: isPlayedFromControlButtons, previousAppPackage.
 */
class SafeLandingDialogActivity : ComponentActivity() {
    /**
     * These are Compose state, so the composed prompt redraws when these flags are changed from
     * outside the activity.
     */
    @JvmField val dialogVisible = mutableStateOf(true)
    @JvmField val notificationVisible = mutableStateOf(false)
    /** The activity closes only once the report is cancelled or sent. */
    var allowFinish = false
    private val cancelReceiver = SafeLandingReceiver(this, 0)
    private val finishReceiver = SafeLandingReceiver(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prompt shows over the lock screen and turns the screen on, so it is seen after
        // landing without unlocking.
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // With RECEIVER_NOT_EXPORTED, only broadcasts from this app reach these receivers.
        ContextCompat.registerReceiver(this, cancelReceiver, IntentFilter("air3.air3xctaddon.CANCEL_SAFE_LANDING"),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, finishReceiver, IntentFilter("air3.air3xctaddon.FINISH_SAFE_LANDING"),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        // Back is swallowed so the prompt can't be dismissed before the report is cancelled or
        // sent.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("SafeLandingDialogActivity", "Back ignored while the safe landing prompt is shown")
            }
        })
        val isPlayedFromControlButtons = intent.getBooleanExtra("isPlayedFromControlButtons", false)
        // The prompt and the "cancelled" frame, as SafeLandingDialogLambda (variant 0) composes them.
        val content = SafeLandingDialogLambda(this, isPlayedFromControlButtons)
        setContent { content.invoke(currentComposer, 0) }
    }

    override fun finish() {
        // Every finish() call is dropped until allowFinish is set.
        if (allowFinish) super.finish()
        else Log.d("SafeLandingDialogActivity", "Finish ignored: safe landing still pending")
    }

    override fun onDestroy() {
        // Both receivers are registered in onCreate, so both are unregistered here.
        unregisterReceiver(cancelReceiver)
        unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    companion object {
        /** Closes the prompt and brings the app that was in front before it (the flight app) back. */
        @JvmStatic
        fun restorePreviousApp(activity: Activity, previousAppPackage: String) {
            // An empty name, or a package with no launch intent, skips the launch, but the prompt
            // still closes.
            val launch = previousAppPackage.takeIf { it.isNotEmpty() }
                ?.let { activity.packageManager.getLaunchIntentForPackage(it) }
            if (launch != null) {
                // REORDER_TO_FRONT brings an existing activity of that app forward instead of
                // stacking a new one.
                activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            } else {
                Log.d("SafeLandingDialogActivity", "No launchable previous app '$previousAppPackage'")
            }
            // This is set first, or the overridden finish() below would be ignored.
            if (activity is SafeLandingDialogActivity) activity.allowFinish = true
            activity.finish()
        }
    }
}
