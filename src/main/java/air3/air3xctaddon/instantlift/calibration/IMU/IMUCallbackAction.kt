/*
 * Runs one of four callbacks chosen by kind, casting the three untyped constructor arguments to
 * the types that branch expects, so the arguments must match the kind. Kinds 0 and 1 store a
 * static-position or movement capture in the view model, replacing any earlier one for the same
 * position or test type. They then clear the pending capture, recompute what is already captured
 * and advance the step. Kind 2 forwards the selected app's launch settings, and any other kind
 * passes on a chosen sound file.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.settings.AppInfo
import air3.air3xctaddon.settings.LaunchAppConfigHandler
import android.util.Log
import androidx.compose.runtime.MutableState

class IMUCallbackAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : () -> Any {
    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = first as IMUCalibrationViewModel
                val position = second as IMUCalibrationViewModel.DevicePosition
                val capture = third as StaticPositionData
                // Removing every match before adding leaves exactly one capture for this position,
                // so capturing a position again overwrites it.
                viewModel.staticCaptures.removeAll { it.position == position }
                viewModel.staticCaptures.add(capture)
                viewModel.currentStaticCapture = null
                viewModel.calculateAlreadyCaptured()
                viewModel.advanceStep()
            }

            1 -> {
                val viewModel = first as IMUCalibrationViewModel
                val testType = second as IMUCalibrationViewModel.MovementTestType
                val capture = third as MovementTestData
                viewModel.movementCaptures.removeAll { it.testType == testType }
                viewModel.movementCaptures.add(capture)
                viewModel.currentMovementCapture = null
                viewModel.calculateAlreadyCaptured()
                viewModel.advanceStep()
            }

            2 -> {
                val selectedApp = first as MutableState<AppInfo?>
                val onLaunchAppConfigChanged = second as LaunchAppConfigHandler
                val launchInBackground = third as MutableState<Boolean>
                // Nothing is forwarded when no app is selected.
                selectedApp.value?.let { app ->
                    onLaunchAppConfigChanged(app.packageName, app.name, launchInBackground.value)
                }
            }

            else -> {
                val onSoundFileChanged = first as (String) -> Unit
                val fileName = second as String
                val expandedState = third as MutableState<Boolean>
                onSoundFileChanged(fileName)
                // Collapses the shared expanded state once the file name has been passed on.
                expandedState.value = false
                Log.d("SoundConfigDialog", "Selected sound file: $fileName")
            }
        }
    }
}
