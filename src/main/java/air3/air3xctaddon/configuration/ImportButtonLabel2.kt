/*
 * Renders the localized import-button string in medium weight as button text inside a Row.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.ImportButtonLabel2() {
    Text(
        stringResource(R.string.import_button),
        fontWeight = FontWeight.Medium
    )
}
