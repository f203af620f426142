/*
 * A single click listener that branches on an integer action type. Types 0, 1 and 2, and any
 * unknown value, cast `action` to a no-argument function and call it. Type 3 treats `action` as a
 * CalibrationUiManager and counts taps on it. Once the count reaches seven, it shows a dialog of
 * the current detection thresholds and resets the count. The caller must pair each type with the
 * matching object, because a mismatched pair fails its cast only when the view is clicked.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.R
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Click listener for calibration actions.
 */
internal typealias NoArgAction = () -> Unit

/**
 * action is typed Any so one listener class can carry either a NoArgAction or a
 * CalibrationUiManager; actionType decides which cast onClick applies.
 */
class CalibrationClickListener2(
    val action: Any,
    val actionType: Int,
) : View.OnClickListener {
    private companion object {
        const val SKIP_REPLACE = 0
        const val TOGGLE_MAIN_CONTENT = 1
        const val BACK_TO_MENU = 2
        const val SHOW_THRESHOLD_INFO = 3
    }

    override fun onClick(v: View) {
        when (actionType) {
            // These three branches and the else branch behave the same; each throws
            // ClassCastException at click time if action is not a function.
            SKIP_REPLACE -> (action as NoArgAction).invoke()
            TOGGLE_MAIN_CONTENT -> (action as NoArgAction).invoke()
            BACK_TO_MENU -> (action as NoArgAction).invoke()
            SHOW_THRESHOLD_INFO -> {
                // The tap counter lives on the manager, not on this listener, so the count
                // survives across clicks and is shared by any listener built with the same
                // manager.
                val uiManager = action as CalibrationUiManager
                // Threshold information is shown after seven taps
                uiManager.clickCount++
                if (uiManager.clickCount >= 7) {
                    val context = uiManager.activity
                    val prefs = uiManager.preferences
                    val viewModel = uiManager.viewModel
                    // Each value falls back to a fixed default while its LiveData has not emitted
                    // yet, so the dialog can show numbers before the view model publishes
                    // anything.
                    val accThreshold = viewModel.accThresholdLiveView.value ?: 0.5f
                    val decThreshold = viewModel.decThresholdLiveView.value ?: -0.3f
                    val strongAccThreshold = viewModel.strongAccThresholdLiveView.value ?: 1.0f
                    val accReadings = viewModel.accReadingsLiveView.value ?: 10
                    val decReadings = viewModel.decReadingsLiveView.value ?: 8
                    val strongAccReadings = viewModel.strongAccReadingsLiveView.value ?: 5
                    val antiFalseLift = viewModel.antiFalseLiftLiveView.value ?: 500L
                    val antiLiftBounce = viewModel.antiLiftBounceLiveView.value ?: 2000L
                    val antiFalseDrop = viewModel.antiFalseDropLiveView.value ?: 500L
                    val antiDropBounce = viewModel.antiDropBounceLiveView.value ?: 2000L
                    val minNegVertSpeed = viewModel.minNegVertSpeedLiveView.value ?: -0.5f
                    val minNegVertSpeedStrongLift = viewModel.minNegVertSpeedStrongLiveView.value ?: -1.0f
                    val maxPosVertSpeed = viewModel.maxPosVertSpeedLiveView.value ?: 0.5f
                    val smoothingAlpha1 = prefs.preferences.getFloat("first_smoothing_factor", 0.07f)
                    val smoothingAlpha2 = prefs.preferences.getFloat("second_smoothing_factor", 0.05f)
                    // Arguments are matched to placeholders by position, so this order must follow
                    // the format string; maxPosVertSpeed comes before minNegVertSpeedStrongLift
                    // here, unlike the order the values are read above.
                    val message = context.getString(
                        R.string.threshold_dialog_message,
                        accThreshold,
                        decThreshold,
                        strongAccThreshold,
                        accReadings,
                        decReadings,
                        strongAccReadings,
                        antiFalseLift,
                        antiLiftBounce,
                        antiFalseDrop,
                        antiDropBounce,
                        minNegVertSpeed,
                        maxPosVertSpeed,
                        minNegVertSpeedStrongLift,
                        smoothingAlpha1,
                        smoothingAlpha2,
                    )
                    val dialog = MaterialAlertDialogBuilder(context, R.style.CustomAlertDialog)
                    dialog.setTitle(context.getText(R.string.threshold_information_title))
                    dialog.setMessage(message)
                    dialog.setPositiveButton(context.getText(R.string.ok_button), DismissClickListener(1))
                    dialog.create().show()
                    // Resetting after the dialog means the next dialog needs another seven taps;
                    // taps one to six only increment, tap seven shows the dialog and sets the
                    // count back to 0.
                    uiManager.clickCount = 0
                }
            }
            else -> (action as NoArgAction).invoke()
        }
    }
}
