/*
 * Supplies the content lambda for dialog buttons: each instance is a composable RowScope function
 * that shows one text label picked by its variant number. The companion holds one shared instance
 * per label, so callers pass a fixed object instead of building a new lambda on each use.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

internal class ExportDialogButtonText(
    private val variant: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p0: RowScope) {
        // Variants 0 to 3 map to their own labels. Any other number, such as the 4 used by
        // DISMISS_LABEL, falls through to the dismiss string.
        val label = when (variant) {
            0 -> stringResource(R.string.check_log)
            1 -> stringResource(R.string.save_changes)
            2 -> stringResource(R.string.ok_button)
            3 -> stringResource(R.string.add_config)
            else -> stringResource(R.string.dismiss)
        }

        Text(text = label)
    }

    companion object {
        val CHECK_LOG_LABEL = ExportDialogButtonText(0)
        val SAVE_CHANGES_LABEL = ExportDialogButtonText(1)
        val OK_BUTTON_LABEL = ExportDialogButtonText(2)
        val ADD_CONFIG_LABEL = ExportDialogButtonText(3)
        val DISMISS_LABEL = ExportDialogButtonText(4)
    }
}
