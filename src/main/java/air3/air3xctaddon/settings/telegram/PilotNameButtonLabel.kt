/*
 * Shows a one-line row label. It reads as an add prompt while no pilot name is set, and as an edit
 * prompt with the current name otherwise. It is redrawn whenever pilotNameState changes.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

public class PilotNameButtonLabel(
    private val pilotNameState: MutableState<String?>,
) {
    @Composable
    public operator fun RowScope.invoke() {
        Text(
            text = if (pilotNameState.value.isNullOrBlank()) stringResource(R.string.add_pilot_name)
            else stringResource(
                R.string.edit_pilot_name_with_value,
                pilotNameState.value ?: ""
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
