/*
 * Draws the body of the safe landing prompt: a bold 24sp title, an 18sp prompt message and a
 * yellow 16sp hint telling the user to tap to cancel. All three are stacked and centred in a
 * column, with text taken from string resources.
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
 * Prompt content: title, prompt text and cancel hint
 */
object SafeLandingPromptContent {
    @Composable
    operator fun invoke() {
        // Padding of 24dp and spacing of 16dp give the prompt more room than the cancelled view's
        // 20dp and 12dp.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.safe_landing_dialog_title),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            
            Text(
                text = stringResource(R.string.safe_landing_prompt),
                color = Color.White,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
            
            // Yellow sets the cancel hint apart from the white text above it. This Text has no
            // click handler, so any tap must be handled by whatever contains this content.
            Text(
                text = stringResource(R.string.tap_here_to_cancel),
                color = Color.Yellow,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
