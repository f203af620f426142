/*
 * Shows a single centred, dimmed line of text saying that no configs exist yet, and holds it as a
 * composable lambda value rather than a function.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

val EmptyConfigsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Using the theme's onSurface colour at 60% alpha keeps the text in line with the current
        // palette while making it look muted.
        Text(
            text = stringResource(R.string.no_configs_yet),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.body1,
        )
    }
}
