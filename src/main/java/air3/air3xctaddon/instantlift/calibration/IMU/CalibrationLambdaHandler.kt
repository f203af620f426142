/*
 * Holds three untyped captured values and an integer caseId, and on each call casts them and the
 * single argument to the types that case expects; values passed in the wrong slots fail with a
 * ClassCastException at call time. Case 0 stores a new lift-filter vertical speed and repaints the
 * calibration screen's world-Z and vertical-speed readouts, with colours that depend on the
 * values. Case 1 fills a lazy list with selectable app rows, case 2 enables an SMS fallback flag
 * only when a SIM is ready, case 3 adds a chosen event and reloads the events, and any other id
 * forwards a location result to TelegramBotHelper.onLocationResult.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.Telegram.TelegramBotHelper
import android.content.Context
import android.location.Location
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Ref
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Single-argument callbacks of several screens, selected by [caseId].
 */
@Suppress("UNCHECKED_CAST")
class CalibrationLambdaHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Function1<Any?, Any?> {
    /**
     * Cases 0 to 3 return Unit. The last case returns whatever TelegramBotHelper.onLocationResult
     * returns.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            // The first and third values are shared references: the new speed is written into the
            // first so other holders of it see the value, and world Z is read from the third as it
            // stands at this call.
            val liftFilterSpeedRef = first as Ref.ObjectRef<Float?>
            val activity = second as IMUCalibrationActivity
            val worldZRef = third as Ref.FloatRef
            val liftFilterSpeed = p1 as Float?
            liftFilterSpeedRef.element = liftFilterSpeed
            val uiManager = activity.uiManager
            val worldZ = worldZRef.element
            val viewModel = uiManager.viewModel
            val context = uiManager.context

            // While the world-Z container is hidden nothing is redrawn, and only the final log
            // runs.
            if (uiManager.worldZContainer.visibility == View.VISIBLE) {
                uiManager.worldZText.text = String.format("%.3f m/s\u00b2", worldZ)
                // Green near zero, blue above the acceleration threshold, red below the deceleration threshold
                val worldZColor = if (abs(worldZ) <= 0.05f) {
                    android.R.color.holo_green_dark
                } else if (worldZ >= (viewModel.accThresholdLiveView.value ?: 0.5f)) {
                    android.R.color.holo_blue_dark
                } else if (worldZ <= (viewModel.decThresholdLiveView.value ?: -0.3f)) {
                    android.R.color.holo_red_dark
                } else {
                    android.R.color.holo_orange_dark
                }
                uiManager.worldZText.setTextColor(context.getColor(worldZColor))

                // The speed text is refreshed only inside the world-Z branch, so it stays stale
                // while that container is hidden, even if the speed text itself is visible.
                if (uiManager.verticalSpeedText.visibility == View.VISIBLE) {
                    if (liftFilterSpeed != null) {
                        uiManager.verticalSpeedText.text = String.format("%.2f m/s", liftFilterSpeed)
                        // A ±0.1 m/s dead band shows small speeds in grey. For example, 0.05 is
                        // grey, 0.2 green and -0.3 red.
                        val speedColor = if (liftFilterSpeed > 0.1f) {
                            android.R.color.holo_green_dark
                        } else if (liftFilterSpeed < -0.1f) {
                            android.R.color.holo_red_dark
                        } else {
                            android.R.color.darker_gray
                        }
                        uiManager.verticalSpeedText.setTextColor(context.getColor(speedColor))
                        Log.d(
                            "CalibrationActivity",
                            "Lift filter vertical speed display: " + String.format("%.2f", liftFilterSpeed) + " m/s"
                        )
                    } else {
                        // A null speed means no filter value has arrived yet, so a placeholder
                        // string is shown in grey.
                        uiManager.verticalSpeedText.text = context.getString(R.string.vertical_speed_placeholder)
                        uiManager.verticalSpeedText.setTextColor(context.getColor(android.R.color.darker_gray))
                        Log.d("CalibrationActivity", "Lift filter vertical speed: waiting for data...")
                    }
                }

                // A layout pass is requested because the new text may change the widths of the
                // views.
                uiManager.worldZContainer.requestLayout()
                Log.d(
                    "CalibrationActivity",
                    "Display updated - WorldZ: " + String.format("%.3f", worldZ) +
                        " m/s\u00b2, LiftFilterVerticalSpeed: " +
                        (if (liftFilterSpeed != null) String.format("%.2f", liftFilterSpeed) else "waiting") +
                        " m/s"
                )
            }

            Log.d(
                "CalibrationActivity",
                "SYNCHRONIZED DISPLAY UPDATE - WorldZ: ${worldZRef.element}, LiftFilterVerticalSpeed: ${liftFilterSpeedRef.element}"
            )
            Unit
        }

        1 -> {
            val installedApps = first as List<Any?>
            val selectedApp = second as MutableState<Any?>
            val showAppList = third as MutableState<Boolean>
            val scope = p1 as LazyListScope
            // Each row shows the app's toString(). Clicking a row records that app and closes the
            // list by clearing the visibility flag.
            scope.items(installedApps) { app ->
                Text(
                    text = app.toString(),
                    modifier = Modifier.clickable {
                        selectedApp.value = app
                        showAppList.value = false
                    }
                )
            }
            Unit
        }

        2 -> {
            val context = second as Context
            val enableSMSFallback = third as MutableState<Boolean>
            val enabled = p1 as Boolean
            // Turning the fallback on requires SIM_STATE_READY. A missing TelephonyManager or any
            // exception during the check counts as not ready. The flag then stays unchanged and a
            // toast explains why.
            if (enabled) {
                var simReady = false
                try {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (telephonyManager == null) {
                        Log.w("SafeLandingReportingActivity", "TelephonyManager not available")
                    } else {
                        val simState = telephonyManager.simState
                        val ready = simState == TelephonyManager.SIM_STATE_READY
                        if (!ready) {
                            Log.w("SafeLandingReportingActivity", "SIM card not ready. State: $simState")
                        }
                        simReady = ready
                    }
                } catch (e: Exception) {
                    Log.e("SafeLandingReportingActivity", "Error checking SIM card", e)
                }
                if (simReady) {
                    enableSMSFallback.value = true
                    Log.d("SafeLandingReportingActivity", "SMS Fallback enabled - SIM card detected")
                } else {
                    Toast.makeText(context, R.string.no_sim_card_detected, Toast.LENGTH_LONG).show()
                    Log.w("SafeLandingReportingActivity", "SMS Fallback disabled - no functional SIM card")
                }
            } else {
                // Turning the fallback off needs no SIM check.
                enableSMSFallback.value = false
                Log.d("SafeLandingReportingActivity", "SMS Fallback disabled by user")
            }
            Unit
        }

        3 -> {
            val model = first as MainViewModel
            val selectedConfigGroup = second as State<String?>
            val showEventDialog = third as MutableState<Boolean>
            val eventName = p1 as String
            Log.d("MainScreen", "Event selected: $eventName, selectedConfigGroup: ${selectedConfigGroup.value}")
            // A null config group falls back to "Uncategorized", and the event name is passed both
            // as the first and as the third argument.
            model.addEvent(eventName, selectedConfigGroup.value ?: "Uncategorized", eventName)
            showEventDialog.value = false
            // The reload runs as a coroutine on the view model's scope and is cancelled along with
            // that scope.
            model.viewModelScope.launch { model.loadEvents() }
            Unit
        }

        else -> TelegramBotHelper.onLocationResult(
            first as Function2<Any?, Any?, Any?>,
            second as Function1<Any?, Any?>,
            third as TelegramBotHelper,
            p1 as Location?
        )
    }
}
