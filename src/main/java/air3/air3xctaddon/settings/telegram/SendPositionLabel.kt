/*
 * Shows the send-position-to-Telegram string resource on a single line, ending in an ellipsis when
 * too long; as a RowScope extension it can only be called inside a Row's content.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun RowScope.SendPositionLabel() {
        Text(
            text = stringResource(R.string.send_position_to_telegram),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
