/*
 * Turns each view-model value pushed to an observer into screen changes. One CalibrationUiCallback
 * is made per value with a fixed kind, and onChanged fetches the activity's uiManager and
 * viewModel on every call before updating text, buttons or visibility, or opening a dialog. Values
 * arrive untyped, so most branches cast with as? and skip a value of the wrong type, while the
 * lift count and countdown fall back to 0. Some branches also read other view-model values at that
 * moment, so their output depends on which value was posted last. CalibrationFilterCallback only
 * copies a Float into the FloatRef it was given.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.R
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

/**
 * Observers of the calibration screen, one per view-model value, picked by [kind]:
 * 0 progress, 1 error, 2 done, 3 capture running, 4 replacement dialog, 5 state,
 * 6 already captured, 7 real-time lift count, 8 phase, 9 countdown.
 */
class CalibrationUiCallback(private val activity: IMUCalibrationActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Looked up on each call rather than stored, so the callback always uses the uiManager and
        // viewModel the activity holds when the value arrives.
        val ui = activity.uiManager
        val vm = activity.viewModel
        when (kind) {
            0 -> (value as? CalibrationProgress)?.let {
                ui.updatePhaseProgress(it.currentStep, it.totalSteps)
                // The step is shown one-based: currentStep 0 with totalSteps 5 is formatted as
                // step 1 of 5.
                ui.stepCounterText.text = activity.getString(R.string.calibration_step_format, it.currentStep + 1, it.totalSteps)
                ui.updatePhaseInstructions(it)
            }
            1 -> (value as? String)?.let {
                ui.statusText.text = it
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            }
            // Only an actual true shows the score, and false or null leaves the status text alone.
            // The score is taken as a fraction and shown as a whole percent: 0.874 gives 87, and a
            // missing score gives 0.
            2 -> if (value == true) {
                ui.statusText.text = activity.getString(R.string.calibration_completed_format, ((vm.qualityScoreView.value ?: 0f) * 100).toInt())
            }
            // The button is disabled only while capture reports true; false or null enables it.
            3 -> ui.actionButton.isEnabled = value != true
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick
            // replace (listener mode 0) or keep (mode 1).
            4 -> (value as? DataReplacementInfo)?.let { info ->
                AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                    .setTitle(info.dataType)
                    .setMessage(activity.getString(R.string.replace_data_message, info.currentData, info.newData))
                    .setPositiveButton(R.string.replace_data_button, DialogActionListener(info, ui, 0))
                    .setNegativeButton(R.string.keep_data_button, DialogActionListener(info, ui, 1))
                    .setCancelable(false)
                    .show()
            }
            5 -> (value as? IMUCalibrationViewModel.CalibrationState)?.let { state ->
                val phase3 = vm.calibrationPhaseView.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION
                ui.actionButton.text = activity.getString(
                    when (state) {
                        IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION -> R.string.calibration_capture_button
                        // The complete label needs phase 3 and at least three lifts counted when
                        // the state arrives; with 2 lifts the start label shows. A later lift
                        // count change (kind 7) does not relabel the button.
                        IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT ->
                            if (phase3 && (vm.realTimeLiftCountView.value ?: 0) >= 3) R.string.calibration_complete_button else R.string.calibration_start_button
                        IMUCalibrationViewModel.CalibrationState.CAPTURING_POSITION,
                        IMUCalibrationViewModel.CalibrationState.CAPTURING_MOVEMENT -> R.string.calibration_capturing_button
                        IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST -> R.string.calibration_stop_test_button
                        IMUCalibrationViewModel.CalibrationState.COMPLETED -> R.string.calibration_finish_button
                        else -> R.string.calibration_start_button
                    }
                )
                // In ERROR the status keeps the text set by the error observer (kind 1). Other
                // states show the enum name with spaces, so WAITING_FOR_POSITION becomes "WAITING
                // FOR POSITION".
                if (state != IMUCalibrationViewModel.CalibrationState.ERROR) ui.statusText.text = state.name.replace('_', ' ')
            }
            6 -> ui.existingDataIndicator.visibility = if (value == true) View.VISIBLE else View.GONE
            7 -> {
                // A null or non-Int count shows 0. The current progress is then applied to the
                // instructions again, which does nothing if no progress has been posted yet.
                ui.liftsDetectedText.text = activity.getString(R.string.phase_3_status_lifts_detected, (value as? Int) ?: 0)
                vm.progressView.value?.let { ui.updatePhaseInstructions(it) }
            }
            8 -> (value as? IMUCalibrationViewModel.CalibrationPhase)?.let { phase ->
                ui.setLayoutForPhase(phase)
                // Only phases 1 and 3 have their own numbers; every other phase is titled as phase
                // 2.
                val number = when (phase) {
                    IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC -> 1
                    IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> 3
                    else -> 2
                }
                ui.titleText.text = activity.getString(R.string.calibration_phase_title_format, number)
            }
            else -> {
                // This branch handles kind 9 and any unlisted kind. Zero, negative or non-Int
                // values hide the countdown, but its text is still set.
                val seconds = value as? Int ?: 0
                ui.countdownText.visibility = if (seconds > 0) View.VISIBLE else View.GONE
                ui.countdownText.text = seconds.toString()
            }
        }
    }
}

/** Keeps the last world Z of the live status in [worldZ], for the world-Z display (kind 0). */
class CalibrationFilterCallback(private val kind: Int, private val worldZ: Ref.FloatRef) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // kind is not read here; null and non-Float values keep the previous world Z.
        if (value is Float) worldZ.element = value
    }
}
