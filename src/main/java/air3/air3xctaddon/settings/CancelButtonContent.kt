/*
 * Draws the cancel button's label as a RowScope extension, so it can be passed as a Button's
 * content.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Label of the cancel button.
 */
internal object CancelButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // No style argument, unlike the confirm label, so the default text style applies.
        Text(
            text = stringResource(R.string.cancel),
            fontWeight = FontWeight.Medium,
        )
    }
}
