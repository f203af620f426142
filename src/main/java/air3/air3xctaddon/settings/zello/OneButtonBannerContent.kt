/*
 * Draws a rounded, 90% opaque orange banner with a dark blue outline that shows a message above
 * one full-width button. The caller supplies the message, the button label and the click handler,
 * and a press runs onClick only. The banner holds no state, so what happens after a press is up to
 * onClick. Its content width is panelWidth minus a gap on each side.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun OneButtonBannerContent(
    panelWidth: Float = 360f,
    gap: Float = 20f,
    text: String,
    buttonText: String,
    toast: () -> Unit,
    onClick: () -> Unit
) {

    // Background and border share the 16 dp shape so the fill stays inside the outline. Width
    // comes after padding, so it sizes the area inside the padding: the defaults give 360 - 2 * 20
    // = 320 dp of content, and the outer box is 32 dp wider on each side (384 dp).
    Box(
        Modifier
            .background(
                color = Color(0xFFFF6D00).copy(alpha = 0.9f),
                shape = RoundedCornerShape(16.dp)
            )
            .border(2.dp, Color(0xFF2C387A), RoundedCornerShape(16.dp))
            .padding(horizontal = 32.dp, vertical = 16.dp)
            .width((panelWidth - gap*2).dp),

        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Text longer than eight lines is cut off. The bottom padding keeps a 16 dp space
            // above the button.
            Text(
                text = text,
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color.White,
                fontSize = 18.sp,
                maxLines = 8
            )
                // fillMaxWidth stretches the button to the 320 dp content width set on the Box,
                // not to the full outer width.
                Button(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF2C387A),
                        contentColor = Color.White
                    )
                ) {
                    Text(buttonText)
                }
        }
    }
}
