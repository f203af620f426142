/*
 * Holds the calibration screen's views and decides what each one shows for the current calibration
 * phase. The activity must assign every lateinit view before calling any method here, or the
 * access throws UninitializedPropertyAccessException. setLayoutForPhase switches whole sections on
 * and off per phase. updatePhaseInstructions picks a string resource from the phase and step, then
 * routes it through setInstructionText, which writes to either the inline or the full-screen text
 * view according to isMeasuringPhase. The phase is read from the view model's LiveData at call
 * time, so text placement follows that value, not the phase last passed to setLayoutForPhase.
 * clickCount is shared state mutated by the threshold-info click listener.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import air3.air3xctaddon.R

/**
 * UI Manager for IMUCalibrationActivity
 * Handles all UI updates and visual state management
 */
class CalibrationUiManager(
    val activity: IMUCalibrationActivity,
    val viewModel: IMUCalibrationViewModel,
) {
    /**
     * Built from the activity at construction; the threshold-info click listener reads smoothing
     * factors through preferences.preferences.
     */
    val preferences = InstantPreferences(activity)

    // UI Components
    lateinit var titleText: TextView
    lateinit var instructionText: TextView
    lateinit var statusText: TextView
    lateinit var stepCounterText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var countdownText: TextView
    lateinit var hintText: TextView
    lateinit var actionButton: Button
    lateinit var skipButton: Button
    lateinit var backButton: Button
    /**
     * worldZContainer sits inside worldZArea; it is only made visible by the phase 2 and phase 3
     * layouts.
     */
    lateinit var worldZContainer: LinearLayout
    lateinit var centerContent: LinearLayout
    lateinit var worldZArea: LinearLayout
    lateinit var mainContentArea: LinearLayout
    lateinit var instructionArea: LinearLayout

    // Configure button components
    lateinit var thresholdButtonRow: LinearLayout
    lateinit var fullscreenInstructionText: TextView
    lateinit var configureThresholdButton: Button
    lateinit var liftsDetectedText: TextView

    // Existing data indicator
    lateinit var existingDataIndicator: TextView

    // Vertical speed text view
    lateinit var verticalSpeedText: TextView
    lateinit var worldZText: TextView
    /**
     * Exposes the activity as a plain Context for callers that need no activity-specific API.
     */
    val context: android.content.Context get() = activity

    // State variables
    var clickCount = 0

    /**
     * Sets the instruction text in the appropriate TextView based on phase.
     */
    fun setInstructionText(text: String) {
        // A null phase counts as not measuring, so text goes to the full-screen view until the
        // view model publishes a phase.
        val phase = viewModel.calibrationPhaseView.value
        Log.d("CalibrationActivity", "setInstructionText: text='$text', phase=$phase")
        if (isMeasuringPhase(phase)) {
            instructionText.text = text
            instructionText.visibility = android.view.View.VISIBLE
            // The other text view is cleared and hidden, so exactly one instruction view shows
            // text after each call.
            fullscreenInstructionText.text = ""
            fullscreenInstructionText.visibility = android.view.View.GONE
            instructionArea.visibility = android.view.View.VISIBLE
        } else {
            fullscreenInstructionText.text = text
            fullscreenInstructionText.visibility = android.view.View.VISIBLE
            instructionText.text = ""
            instructionText.visibility = android.view.View.GONE
        }
    }

    /**
     * Sets layout for different phases.
     */
    fun setLayoutForPhase(phase: IMUCalibrationViewModel.CalibrationPhase?) {
        Log.d("CalibrationActivity", "setLayoutForPhase: phase=$phase")
        // Most branches set every toggled view explicitly, but instructionArea and worldZContainer
        // are set only in the phase 2 and phase 3 branches. In phase 1 or the fallback branch,
        // those two keep the state left by an earlier call.
        when (phase) {
            IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC -> {
                mainContentArea.visibility = android.view.View.VISIBLE
                centerContent.visibility = android.view.View.VISIBLE
                worldZArea.visibility = android.view.View.GONE
                liftsDetectedText.visibility = android.view.View.GONE
                verticalSpeedText.visibility = android.view.View.GONE
                fullscreenInstructionText.visibility = android.view.View.VISIBLE
                instructionText.visibility = android.view.View.GONE
                thresholdButtonRow.visibility = android.view.View.GONE
                configureThresholdButton.visibility = android.view.View.GONE
            }
            // Both phase 2 sub-stages share one layout: world-Z area shown, the centred content
            // hidden, and the inline instruction used.
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC,
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT,
            -> {
                centerContent.visibility = android.view.View.GONE
                mainContentArea.visibility = android.view.View.VISIBLE
                worldZArea.visibility = android.view.View.VISIBLE
                instructionArea.visibility = android.view.View.VISIBLE
                instructionText.visibility = android.view.View.VISIBLE
                fullscreenInstructionText.visibility = android.view.View.GONE
                worldZContainer.visibility = android.view.View.VISIBLE
                liftsDetectedText.visibility = android.view.View.GONE
                verticalSpeedText.visibility = android.view.View.GONE
                thresholdButtonRow.visibility = android.view.View.GONE
                configureThresholdButton.visibility = android.view.View.GONE
            }
            // Phase 3 matches phase 2 and additionally reveals the lift count, vertical speed and
            // threshold configuration controls.
            IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> {
                centerContent.visibility = android.view.View.GONE
                mainContentArea.visibility = android.view.View.VISIBLE
                worldZArea.visibility = android.view.View.VISIBLE
                instructionArea.visibility = android.view.View.VISIBLE
                instructionText.visibility = android.view.View.VISIBLE
                fullscreenInstructionText.visibility = android.view.View.GONE
                worldZContainer.visibility = android.view.View.VISIBLE
                liftsDetectedText.visibility = android.view.View.VISIBLE
                verticalSpeedText.visibility = android.view.View.VISIBLE
                thresholdButtonRow.visibility = android.view.View.VISIBLE
                configureThresholdButton.visibility = android.view.View.VISIBLE
            }
            else -> {
                mainContentArea.visibility = android.view.View.GONE
                centerContent.visibility = android.view.View.VISIBLE
                worldZArea.visibility = android.view.View.GONE
                liftsDetectedText.visibility = android.view.View.GONE
                verticalSpeedText.visibility = android.view.View.GONE
                fullscreenInstructionText.visibility = android.view.View.VISIBLE
                instructionText.visibility = android.view.View.GONE
                thresholdButtonRow.visibility = android.view.View.GONE
                configureThresholdButton.visibility = android.view.View.GONE
            }
        }
    }

    /**
     * Updates instructions based on current phase and step.
     */
    fun updatePhaseInstructions(progress: CalibrationProgress) {
        // currentStep indexes the per-phase string arrays; a step at or beyond the array size
        // leaves the current instruction unchanged.
        val currentStep = progress.currentStep
        // The phase comes from the view model, not from progress, so progress only supplies the
        // step index.
        when (viewModel.calibrationPhaseView.value) {
            IMUCalibrationViewModel.CalibrationPhase.PHASE_1_STATIC -> {
                val instructions = intArrayOf(
                    R.string.phase_1_static_instruction_1,
                    R.string.phase_1_static_instruction_2,
                    R.string.phase_1_static_instruction_3,
                )
                if (currentStep < instructions.size) {
                    val instructionText = instructions[currentStep]
                    setInstructionText(activity.getString(instructionText))
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC -> {
                val instructions = intArrayOf(
                    R.string.phase_2_world_z_static_instruction_1,
                    R.string.phase_2_world_z_static_instruction_2,
                    R.string.phase_2_world_z_static_instruction_3,
                )
                if (currentStep < instructions.size) {
                    val instructionText = instructions[currentStep]
                    setInstructionText(activity.getString(instructionText))
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT -> {
                // Fallback values are used until the view model publishes thresholds; they are
                // only substituted into the text.
                val slowLift = viewModel.slowLiftThresholdView.value ?: 0.15f
                val normalLift = viewModel.normalLiftThresholdView.value ?: 0.3f
                val instructions = intArrayOf(
                    R.string.phase_2_world_z_movement_instruction_1,
                    R.string.phase_2_world_z_movement_instruction_2,
                )
                if (currentStep < instructions.size) {
                    // Step 0 formats its string with the slow-lift threshold and step 1 with the
                    // normal one; with the defaults, step 0 shows 0.15 and step 1 shows 0.3.
                    val instructionText = if (currentStep == 0) activity.getString(instructions[currentStep], slowLift) else activity.getString(instructions[currentStep], normalLift)
                    setInstructionText(instructionText)
                }
            }
            IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION -> {
                val liftsDetected = viewModel.realTimeLiftCountView.value ?: 0
                val baseText = activity.getString(R.string.phase_3_validation_instruction)
                // Three lifts is the target: with 1 detected the status asks for 2 more, and from
                // 3 upward it reports the actual count.
                val statusText = if (liftsDetected < 3) {
                    activity.getString(R.string.phase_3_status_need_lifts, 3 - liftsDetected)
                } else {
                    activity.getString(R.string.phase_3_status_lifts_detected, liftsDetected)
                }
                // Plain concatenation with no separator, so any spacing between the two parts must
                // come from the string resources.
                val fullText = baseText + statusText
                setInstructionText(fullText)
            }
            // With no phase yet, nothing is written and the previous instruction stays.
            null -> {}
        }
    }

    /**
     * Updates phase progress display.
     */
    fun updatePhaseProgress(current: Int, total: Int) {
        // max is set before progress because ProgressBar clamps progress to the current max; with
        // an old max of 3, a new total of 5 and current 4, setting progress first would store 3.
        progressBar.max = total
        progressBar.progress = current
        Log.d("CalibrationActivity", "updatePhaseProgress: current=$current, total=$total")
    }

    /**
     * Kept in a companion so the phase test can be used without a manager instance.
     */
    companion object {
        // Phases that show the instruction area instead of the fullscreen instruction
        fun isMeasuringPhase(phase: IMUCalibrationViewModel.CalibrationPhase?): Boolean = when (phase) {
            // Phase 1 and null return false, which sends text to the full-screen view.
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_STATIC,
            IMUCalibrationViewModel.CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT,
            IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION,
            -> true
            else -> false
        }
    }
}
