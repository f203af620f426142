/*
 * Supplies the bold, localized OK text as a row-scoped composable lambda, ready to fill a button's
 * content slot.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

val OkButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.ok), fontWeight = FontWeight.Bold)
}
