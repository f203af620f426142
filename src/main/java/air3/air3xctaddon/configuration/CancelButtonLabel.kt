/*
 * Renders the localized cancel string in medium weight as the text of a button placed inside a
 * Row.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.CancelButtonLabel() {
    Text(
        stringResource(R.string.cancel),
        fontWeight = FontWeight.Medium
    )
}
