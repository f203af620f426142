/*
 * Draws a warning block: a heading in the error colour from the important string, then 4 dp of
 * space, then a dimmed caption about SMS charges. The object is called like a composable function
 * with no inputs.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

object SafeLandingWarning {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The error colour marks this heading as a caution, unlike the primary colour used for
            // the info title.
            Text(
                text = stringResource(R.string.important),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.subtitle2
            )
            // A small fixed gap keeps the heading and the caption body visually apart.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.sms_charges_warning),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.caption
            )
        }
    }
}
