/*
 * Runs one click action of the IMU calibration screen per handler, chosen by the integer actionId
 * fixed at construction. It reads and writes the activity's view model state directly and keeps no
 * state of its own. Action 0 is the main button: once the sensor service is bound, it branches on
 * the calibration state to start position capture, start the movement test, validate parameters
 * and start or complete the real-time test, stop that test, or close the screen. Actions 1 and 2
 * report a finished capture as false or true, 3 skips forward, 4 goes back, and any other id plays
 * a test beep only in phase 3.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.R
import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Click actions of the IMU calibration screen, selected by [actionId].
 */
class CalibrationActionHandler(
    val activity: IMUCalibrationActivity,
    val actionId: Int
) : () -> Unit {
    /**
     * Invoking the same handler again repeats its action against whatever state the view model
     * holds at that moment.
     */
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Everything under action 0 needs the bound service; while it is unbound the click
                // only shows a toast and changes nothing.
                if (!activity.isServiceBound) {
                    Toast.makeText(activity, "Sensor service not ready. Please wait.", Toast.LENGTH_SHORT).show()
                    return
                }

                // A null state, like any state not listed below, falls to the else branch, so the
                // click does nothing.
                when (activity.viewModel.calibrationState.value) {
                    IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION -> {
                        activity.viewModel.startPositionCapture()
                    }

                    IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT -> {
                        val vm = activity.viewModel
                        // In WAITING_FOR_MOVEMENT the same button starts the movement test, except
                        // in phase 3, where it either completes calibration or validates
                        // parameters and starts the real-time test.
                        if (vm.currentPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                            // A null lift count counts as 0. For example, a count of 3 completes
                            // calibration at once and skips every parameter check below.
                            if ((vm.realTimeLiftCountView.value ?: 0) >= 3) {
                                vm.completeCalibration()
                                return
                            }
                            // The preferences are only read by the log line once the test has
                            // started.
                            val preferences = vm.preferences
                            val accelerationThreshold = vm.accThresholdLiveView.value
                            val decelerationThreshold = vm.decThresholdLiveView.value
                            val strongAccelerationThreshold = vm.strongAccThresholdLiveView.value
                            val accelerationRequirement = vm.accReadingsLiveView.value
                            val decelerationRequirement = vm.decReadingsLiveView.value
                            val strongAccelerationRequirement = vm.strongAccReadingsLiveView.value
                            val minNegativeVerticalSpeed = vm.minNegVertSpeedLiveView.value
                            val minNegativeVerticalSpeedStrongLift = vm.minNegVertSpeedStrongLiveView.value
                            val maxPositiveVerticalSpeed = vm.maxPosVertSpeedLiveView.value

                            // Missing values are reported first, then out-of-range values
                            val validationError: String? = when {
                                accelerationThreshold == null -> "Acceleration threshold not set"
                                decelerationThreshold == null -> "Deceleration threshold not set"
                                strongAccelerationThreshold == null -> "Strong acceleration threshold not set"
                                accelerationRequirement == null -> "Acceleration requirement not set"
                                decelerationRequirement == null -> "Deceleration requirement not set"
                                strongAccelerationRequirement == null -> "Strong acceleration requirement not set"
                                minNegativeVerticalSpeed == null -> "Min negative vertical speed not set"
                                minNegativeVerticalSpeedStrongLift == null -> "Min negative vertical speed for strong lift not set"
                                maxPositiveVerticalSpeed == null -> "Max positive vertical speed not set"
                                // From here on, the null checks above smart-cast each value to
                                // non-null. Several ranges are negative: a deceleration threshold
                                // of -0.01 lies outside -2.0..-0.05 and fails, while -0.3 passes.
                                accelerationThreshold !in 0.05f..2.0f ->
                                    "Acceleration threshold must be between 0.05 and 2.0"
                                decelerationThreshold !in -2.0f..-0.05f ->
                                    "Deceleration threshold must be between -2.0 and -0.05"
                                strongAccelerationThreshold !in 1.0f..5.0f ->
                                    "Strong acceleration threshold must be between 1.0 and 5.0"
                                accelerationRequirement !in 1..30 ->
                                    "Acceleration requirement must be 1-30 readings"
                                decelerationRequirement !in 1..30 ->
                                    "Deceleration requirement must be 1-30 readings"
                                strongAccelerationRequirement !in 5..50 ->
                                    "Strong acceleration requirement must be 5-50 readings"
                                minNegativeVerticalSpeed !in -1.0f..-0.1f ->
                                    "Min negative vertical speed must be between -1.0 and -0.1 m/s"
                                minNegativeVerticalSpeedStrongLift !in -1.5f..-0.1f ->
                                    "Min negative vertical speed for strong lift must be between -1.5 and -0.1 m/s"
                                maxPositiveVerticalSpeed !in 0.1f..1.0f ->
                                    "Max positive vertical speed must be between 0.1 and 1.0 m/s"
                                minNegativeVerticalSpeed >= maxPositiveVerticalSpeed ->
                                    "Min negative vertical speed must be less than max positive vertical speed"
                                minNegativeVerticalSpeedStrongLift >= maxPositiveVerticalSpeed ->
                                    "Min negative vertical speed for strong lift must be less than max positive vertical speed"
                                else -> null
                            }

                            if (validationError != null) {
                                // On failure no test is started, and the message carries only the
                                // first rule that failed.
                                vm.setError("Parameter validation failed: $validationError")
                            } else {
                                // The results, lift count, start time and lift detector are reset
                                // before monitoring starts, so the new test counts no lifts or
                                // results left from an earlier run.
                                vm._calibrationState.value = IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST
                                vm.realTimeResults = null
                                vm._liftCount.value = 0
                                // elapsedRealtime is monotonic and ignores wall-clock changes, so
                                // the test timing stays correct if the clock is set during the
                                // test.
                                vm.realTimeTestStartTime = android.os.SystemClock.elapsedRealtime()
                                vm.liftDetector.reset()
                                vm.startWorldZMonitoring()
                                // The log shows the thresholds stored in preferences, not the live
                                // values that were just validated.
                                Log.d(
                                    "CalibrationViewModel",
                                    "Real-time test started - AccThreshold: ${preferences.worldZAccThreshold}, DecThreshold: ${preferences.worldZDecThreshold}"
                                )
                            }
                        } else {
                            vm.startMovementTest()
                        }
                    }

                    IMUCalibrationViewModel.CalibrationState.REAL_TIME_TEST -> {
                        activity.viewModel.stopRealTimeTest()
                    }

                    // In COMPLETED the button closes the screen and reports RESULT_OK to the
                    // caller.
                    IMUCalibrationViewModel.CalibrationState.COMPLETED -> {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    else -> {
                        // Do nothing for other states
                    }
                }
            }

            1 -> activity.viewModel.onCaptureFinished(false)
            2 -> activity.viewModel.onCaptureFinished(true)
            3 -> {
                val currentPhase = activity.viewModel.currentPhase.value
                Log.d("CalibrationActivity", "Skip clicked - Phase: $currentPhase")

                when (currentPhase) {
                    IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> {
                        // In phase 3 a skip asks first. The dialog can be cancelled, its positive
                        // button hands off to CalibrationClickListener with id 0, and its negative
                        // button uses DismissClickListener.
                        AlertDialog.Builder(activity, R.style.CustomAlertDialog).apply {
                            setTitle("Exit Calibration")
                            setMessage("Exit the calibration process?\n\nYour device has completed basic calibration. Real-time validation helps improve accuracy but is optional.")
                            setPositiveButton(
                                "Exit & Save",
                                CalibrationClickListener(
                                    activity,
                                    0
                                )
                            )
                            setNegativeButton("Continue Testing", DismissClickListener(0))
                            setCancelable(true)
                        }.create().show()
                    }

                    else -> {
                        val vm = activity.viewModel
                        val step = vm._stepIndex
                        // With no phase the skip does nothing. A null step index counts as step 0.
                        val phase = vm._calibrationPhase.value ?: return
                        val currentStep = step.value ?: 0
                        // Number of steps in each phase, by phase order
                        val totalSteps = when (phase.ordinal) {
                            0, 1 -> 3
                            2 -> 2
                            3 -> 1
                            else -> throw NoWhenBranchMatchedException()
                        }

                        // Steps run from 0 to totalSteps - 1. For example, phase ordinal 2 at step
                        // 1 has totalSteps 2, so 1 < 1 is false and the phase advances instead of
                        // the step.
                        if (currentStep < totalSteps - 1) {
                            val nextStep = currentStep + 1
                            step.value = nextStep
                            // Progress is built from the new step index, so a skip from step 0 in
                            // phase ordinal 0 shows CalibrationProgress(1, 3).
                            vm._progress.value = CalibrationProgress(nextStep, totalSteps)
                        } else {
                            vm.advancePhase()
                        }

                        // The state is chosen from the phase read before advancePhase. A skip that
                        // moves out of phase ordinal 0 therefore still sets WAITING_FOR_POSITION.
                        vm._calibrationState.value = when (phase.ordinal) {
                            0 -> IMUCalibrationViewModel.CalibrationState.WAITING_FOR_POSITION
                            else -> IMUCalibrationViewModel.CalibrationState.WAITING_FOR_MOVEMENT
                        }

                        if (phase == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                            // Monitoring restarts only when no job exists or the existing job is
                            // not active, so repeated skips do not start a second job.
                            if (vm.worldZJob == null || vm.worldZJob?.isActive != true) {
                                vm.realTimeResults = null
                                vm.liftDetector.reset()
                                vm.startWorldZMonitoring()
                                Log.d("CalibrationViewModel", "Started phase 3 data collection")
                            }
                        }

                        Log.d("CalibrationViewModel", "Skipped to step ${currentStep + 1} in phase $phase")
                    }
                }
            }
            4 -> activity.onBackPressed()
            else -> {
                // The beep needs a bound service, a non-null service and phase 3 all at once. If
                // any is missing, only the toast is shown.
                if (activity.isServiceBound &&
                    activity.varioService != null &&
                    activity.viewModel.currentPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION
                ) {
                    activity.varioService?.audioManager?.playTestBeep()
                } else {
                    Toast.makeText(activity, "Sound can only be played in Phase 3", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
