/*
 * Shows a saved-configuration confirmation: a check icon in the theme's primary colour, an 8dp gap
 * and the config-saved text, centred vertically in one row.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

object EventConfigContent {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null content description leaves the icon out of accessibility, since the text
            // beside it carries the meaning.
            Icon(Icons.Default.Check, null, tint = MaterialTheme.colors.primary)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.config_saved))
        }
    }
}
