/*
 * Shows the configure-chats string as a row label, held to one line and cut with an ellipsis when
 * it is too wide; it can only be invoked inside a RowScope.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

public object ConfigureChatsLabel {
    @Composable
    public operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.configure_chats),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
