/*
 * Supplies reusable content for a Row-scoped button slot. It shows the localized
 * export-configuration string in medium weight, using the theme's button typography.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

val ExportButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.export_configuration),
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.button
    )
}
