/*
 * Lays out three dialog actions side by side, each with weight 1f, so they share the row width
 * equally after its 8dp outer padding. Each handler is passed straight through as onClick, so
 * MainActionHandler must be callable with no arguments. The labels are fixed by position (skip,
 * GoPro config, enable Bluetooth) whatever handler is given, so callers must pass the handlers in
 * that order.
 */
package air3.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 3-button row: a text button, a secondary-colored button and a primary-colored button.
 */
class DialogButtonRow(
    val first: MainActionHandler,
    val second: MainActionHandler,
    val third: MainActionHandler
) {
    @Composable
    operator fun invoke() {
        // The weighted children take up all free width, so SpaceEvenly leaves no extra gap between
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The first handler gets a flat text button with no background, marking skip as the
            // least prominent choice.
            TextButton(
                onClick = first,
                modifier = Modifier.weight(1f),
                content = ButtonLabelComposables.skipLabel
            )
            // White content is forced here rather than taken from the theme, and the 4dp
            // horizontal padding is the only spacing between the buttons.
            Button(
                onClick = second,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.secondary,
                    contentColor = Color.White
                ),
                content = ButtonLabelComposables.goProConfigLabel
            )
            Button(
                onClick = third,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = MaterialTheme.colors.onPrimary
                ),
                content = ButtonLabelComposables.enableBluetoothLabel
            )
        }
    }
}
