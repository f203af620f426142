/*
 * Draws the confirm button's label, the localized confirm string in medium weight, as a RowScope
 * extension usable as a Button's content.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Label of the confirm button.
 */
internal object ConfirmButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // Uses the current MaterialTheme button typography, and the explicit fontWeight overrides
        // the weight that style carries.
        Text(
            text = stringResource(R.string.confirm),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.button,
        )
    }
}
