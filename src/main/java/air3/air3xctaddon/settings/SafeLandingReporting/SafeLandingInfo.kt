/*
 * Draws a padded column aligned to the top-start corner. It holds a safe landing info title in the
 * primary colour and, below it, a dimmed caption describing the feature. Both texts come from
 * string resources.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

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

/**
 * Calling the object itself, as SafeLandingInfo(), runs the composable invoke operator. It takes
 * no parameters and holds no state.
 */
object SafeLandingInfo {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.safe_landing_info_title),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle2
            )

            // The caption uses onSurface at 70% alpha so it reads as secondary to the title.
            Text(
                text = stringResource(R.string.safe_landing_info_description),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.caption
            )
        }
    }
}
