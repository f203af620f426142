/*
 * Shows the send-message-to-Telegram task label in a row, allowing up to two lines before the text
 * is cut with an ellipsis. It can only be invoked inside a RowScope.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

public object SendMessageButtonLabel2 {
    @Composable
    public operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.task_send_message_to_telegram),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
