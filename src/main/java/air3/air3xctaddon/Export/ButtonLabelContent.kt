package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Button labels of the upload dialogs, as the compiled holders (LogScreenComposables, ExportComposables,
 * ButtonLabelComposables) hand them to their buttons.
 */
object ButtonLabelContent {
    @JvmField val okButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }
    @JvmField val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    @JvmField val fallbackCancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    @JvmField val clearButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.clear_log)) }
    @JvmField val closeButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.close)) }
}
