/*
 * Draws a rounded orange error card with a message above two equal-width buttons. The caller
 * supplies the text and both click handlers, so the banner holds no state of its own and only
 * reports taps upward.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ErrorBanner(width: Dp, margin: Dp, message: String,
                onPrimaryClick: () -> Unit,
                onSecondaryClick: () -> Unit) {
    // Modifiers apply outside-in, so background and border cover the padded area, and width sizes
    // only the content inside the 32dp side padding. For example, width 400dp with margin 20dp
    // gives 360dp of content and a 424dp card.
    Box(
        modifier = Modifier
            .background(
                Color(0xFFFF6D00).copy(alpha = 0.9f),
                shape = RoundedCornerShape(16.dp)
            )
            .border(2.dp, Color(0xFF2C387A), shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 32.dp, vertical = 16.dp) // Internal padding for content spacing
            .width(width - margin * 2f) // margin subtracted on both sides
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Text past ten lines is not shown, and the 16dp bottom padding separates it from the
            // buttons.
            Text(
                text = message,
                color = Color.White,
                fontSize = 18.sp,
                maxLines = 10,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Both buttons carry weight 1f, so together they fill the row in equal halves. The
                // end and start paddings of 8dp leave a 16dp gap between them, inside each
                // weighted slot.
                Button(
                    onClick = onPrimaryClick,
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF2C387A),
                        contentColor = Color.White
                    )
                ) {
                    // The primary label comes from the platform's localized OK string, so no app
                    // resource is needed.
                    Text(androidx.compose.ui.res.stringResource(android.R.string.ok))
                }

                Button(
                    onClick = onSecondaryClick,
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF4CAF50),
                        contentColor = Color.White
                    )
                ) {
                    // The secondary button shows the platform Cancel label on a green background.
                    Text(androidx.compose.ui.res.stringResource(android.R.string.cancel))
                }
            }
        }
    }
}
