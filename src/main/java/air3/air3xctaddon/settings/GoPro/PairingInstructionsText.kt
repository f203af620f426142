/*
 * Shows the pairing instructions string with the name of the camera waiting for OS pairing filled
 * in, at least 280dp wide.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun PairingInstructionsText(instructionsState: MutableState<String?>) {
    // A null name still renders, with an empty string in its place.
    val goProName = instructionsState.value ?: ""
    Text(
        text = stringResource(R.string.gopro_pairing_instructions, goProName),
        modifier = Modifier.widthIn(min = 280.dp)
    )
}
