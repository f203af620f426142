/*
 * Draws the body of the cancelled confirmation: a bold 20sp title above a 16sp confirmation
 * message, both white and centred in a padded column. The text comes from string resources, so it
 * follows the device locale.
 */
package air3.air3xctaddon.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content for cancelled confirmation dialog
 */
object SafeLandingCancelledContent {
    @Composable
    operator fun invoke() {
        // Padding of 20dp and spacing of 12dp make this layout tighter than the prompt's 24dp and
        // 16dp.
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.safe_landing_cancelled_title),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            
            // A lineHeight of 22sp gives the wrapped message room beyond its 16sp font size.
            Text(
                text = stringResource(R.string.safe_landing_confirmation),
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
        }
    }
}
