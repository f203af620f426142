/*
 * Shows the platform's localized OK string as plain text, for use inside a button's content row.
 */
package air3.air3xctaddon.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun RowScope.OkButtonLabel() {
    Text(stringResource(android.R.string.ok))
}
