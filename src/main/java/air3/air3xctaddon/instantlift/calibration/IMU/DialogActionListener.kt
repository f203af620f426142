/*
 * Handles a button of the data-replacement dialog. Action type 0 calls onReplace and any other
 * type calls onKeep. Both paths then set the view model's replacementDialog to null, so the
 * pending dialog state is cleared.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

/**
 * Click listeners for dialog actions.
 */
class DialogActionListener(
    val dataInfo: DataReplacementInfo,
    val uiManager: CalibrationUiManager,
    val actionType: Int,
) : android.content.DialogInterface.OnClickListener {
    private companion object {
        const val REPLACE_DATA = 0
    }

    /**
     * The choice is fixed at construction by actionType; the dialog and which arguments are not
     * consulted.
     */
    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        when (actionType) {
            REPLACE_DATA -> {
                dataInfo.onReplace()
                uiManager.viewModel.replacementDialog.value = null
            }
            else -> {
                dataInfo.onKeep()
                uiManager.viewModel.replacementDialog.value = null
            }
        }
    }
}
