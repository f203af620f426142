/*
 * Draws one GoPro camera entry as a full-width Compose row. A text column on the left shows the
 * name, an optional history tag, the address, the signal strength and the pairing status, and a
 * check icon on the right marks the selected camera. The row only reads selectedName and never
 * writes it, so selection changes must come from outside the row.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.gopro.GoProDevice
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * isHistory hides the signal line and adds the history tag. isPaired picks both the status text
 * and its colour.
 */
@Composable
fun GoProDeviceRow(
    device: GoProDevice,
    isHistory: Boolean,
    isPaired: Boolean,
    selectedName: MutableState<String?>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width the icon leaves free, which pushes the check
        // icon to the far right.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null name or address shows as an empty line rather than removing the Text, so
                // rows keep the same layout.
                Text(
                    device.name ?: "",
                    style = MaterialTheme.typography.body1,
                    fontWeight = FontWeight.Medium
                )

                if (isHistory) {
                    // The leading space keeps the tag from running into the name on the same line.
                    Text(
                        " ${stringResource(R.string.history_label)}",
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.5f),
                        fontStyle = FontStyle.Italic
                    )
                }
            }
            Text(
                device.address ?: "",
                style = MaterialTheme.typography.caption
            )
            // The signal-strength line is shown only for cameras found by this scan.
            if (!isHistory) {
                Text(
                    stringResource(R.string.signal_strength, device.rssi),
                    style = MaterialTheme.typography.caption
                )
            }

            Row(
                modifier = Modifier.padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Paired and unpaired states use different fixed colours as well as different
                // strings.
                Text(
                    text = if (isPaired) stringResource(R.string.paired) else stringResource(R.string.not_paired),
                    style = MaterialTheme.typography.caption,
                    color = if (isPaired) Color(0xFF4CAF50) else Color(0xFFFF9800),
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // selectedName is compared with the device address, not its name. If both are null the
        // check is shown too.
        if (device.address == selectedName.value) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = stringResource(R.string.selected_gopro),
                tint = MaterialTheme.colors.primary
            )
        }
    }
}
