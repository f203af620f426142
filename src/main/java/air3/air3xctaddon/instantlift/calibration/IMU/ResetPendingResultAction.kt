/*
 * Discards the pending static capture (kind 0) or movement capture (any other kind) without
 * storing it, then advances the view model's calibration step.
 */
package air3.air3xctaddon.instantlift.calibration.IMU


class ResetPendingResultAction(
    private val viewModel: IMUCalibrationViewModel,
    private val kind: Int
) : NoArgAction {
    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.currentStaticCapture = null
                viewModel.advanceStep()
            }

            else -> {
                viewModel.currentMovementCapture = null
                viewModel.advanceStep()
            }
        }
    }
}
