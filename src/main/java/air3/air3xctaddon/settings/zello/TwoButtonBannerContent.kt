/*
 * Draws the same orange, blue-outlined banner as the one-button variant, but puts two equal
 * buttons side by side under the message. The left, green button shows buttonText and runs
 * onClick. The right, blue button shows the platform's cancel label and runs toast. The banner
 * keeps no state, so any dismissal or feedback after either press comes from those two callbacks.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun TwoButtonBannerContent(
    panelWidth: Float = 360f,
    gap: Float = 20f,
    text: String,
    buttonText: String,
    onClick: () -> Unit,
    toast: () -> Unit
) {

    // Width applies inside the 32 dp horizontal padding. With the defaults the content area is 360
    // - 2 * 20 = 320 dp, and the outer banner is 384 dp.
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
            // Messages are capped at eight lines and clipped after that. The bottom padding
            // separates the text from the button row by 16 dp.
            Text(
                text = text,
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color.White,
                fontSize = 18.sp,
                maxLines = 8
            )
            // Both children take weight 1f, so they use up all the row width. SpaceEvenly is left
            // with no extra space to share out.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each button gets half the row, 160 dp at the default width. The 8 dp end padding
                // here plus the 8 dp start padding on the cancel button leave a 16 dp gap, so each
                // button face is 152 dp wide.
                Button(
                    onClick = onClick,
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF4CAF50),
                        contentColor = Color.White
                    )
                ) {
                    Text(buttonText)
                }
                Button(
                    onClick = toast,
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFF2C387A),
                        contentColor = Color.White
                    )
                ) {
                    // The label comes from the platform's own cancel string in the device's
                    // current language, not from this app's resources.
                    Text(androidx.compose.ui.res.stringResource(android.R.string.cancel))
                }
            }
        }
    }
}
