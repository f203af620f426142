/*
 * Shows the import-configuration label as medium-weight text in the theme's button style, as a
 * RowScope extension so it fits a button's content row.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.ImportButtonLabel() {
    Text(
        stringResource(R.string.import_configuration), 
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.Medium
    )
}
