/*
 * Draws the label for the button that picks an app to launch, built like the confirm label: medium
 * weight with MaterialTheme button typography.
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
 * Label of the "select app to launch" button.
 */
internal object SelectAppButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // The string resource is looked up on each composition, so the label follows the current
        // locale.
        Text(
            text = stringResource(R.string.select_app_to_launch),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.button,
        )
    }
}
