/*
 * Renders one localized button label picked by an index fixed at construction; callers invoke the
 * companion instances with a RowScope, which is not read.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class GoProButtonText(private val index: Int) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Index 4 and any value outside 0 to 3 show the same cancel text as index 1.
        when (index) {
            0 -> Text(stringResource(R.string.open_bluetooth_settings))
            1 -> Text(stringResource(R.string.cancel))
            2 -> Text(stringResource(R.string.clear_history))
            3 -> Text(stringResource(R.string.ok))
            else -> Text(stringResource(R.string.cancel))
        }
    }

    companion object {
        val openBluetoothButton = GoProButtonText(0)
        val cancelButton = GoProButtonText(1)
        val clearHistoryButton = GoProButtonText(2)
        val okButton = GoProButtonText(3)
        val fallbackCancelButton = GoProButtonText(4)
    }
}
