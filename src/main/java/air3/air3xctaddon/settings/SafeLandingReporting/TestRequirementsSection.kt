/*
 * Shows a short notice made of two localized string resources stacked in a padded column. The
 * heading uses a fixed warning color, and after a 4 dp gap comes a caption dimmed from the theme's
 * onSurface color. It is a stateless object with an invoke operator, so it is called as
 * TestRequirementsSection() and always draws the same two strings for the current locale.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Test Requirements Section - Shows the test requirement notice.
 */
object TestRequirementsSection {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The heading color is a fixed literal, so it stays the same in light and dark themes,
            // unlike the caption below.
            Text(
                text = stringResource(R.string.test_required),
                color = Color(0xFFFF9800),
                style = MaterialTheme.typography.subtitle2,
            )
            Spacer(Modifier.height(4.dp))
            // onSurface at 70% alpha keeps the caption in line with the theme while it reads as
            // less important than the heading above it.
            Text(
                text = stringResource(R.string.test_sms_before_confirm),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.caption
            )
        }
    }
}
