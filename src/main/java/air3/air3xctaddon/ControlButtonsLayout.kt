/*
 * Lays out three full-width buttons stacked top to bottom inside 8 dp padding: a filled button in
 * the theme's primary colors, a filled button in its secondary colors, then a borderless text
 * button. Each button only forwards its click to the matching lambda from the caller, so the
 * layout holds no state and makes no choices itself. The labels come from shared composables in
 * ButtonLabelComposables.
 */
package air3.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each callback runs unchanged on click, so the caller decides what every button does.
 */
@Composable
fun ControlButtonsLayout(
    primaryButton: () -> Unit,
    secondaryButton: () -> Unit,
    textButton: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Button(
            onClick = primaryButton,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ),
            content = ButtonLabelComposables.openSettingsLabel
        )

        // Fixed 8 dp gaps keep the buttons evenly spaced, the same size as the outer padding.
        Spacer(modifier = Modifier.height(8.dp))

        Button(
            onClick = secondaryButton,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.secondary,
                contentColor = MaterialTheme.colors.onSecondary
            ),
            content = ButtonLabelComposables.skipForNowLabel
        )

        Spacer(modifier = Modifier.height(8.dp))

        TextButton(
            onClick = textButton,
            modifier = Modifier.fillMaxWidth(),
            content = ButtonLabelComposables.exitLabel
        )
    }
}
