/*
 * A singleton that supplies the one-line "configure messages" label, called with the button
 * content's RowScope.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

object ConfigureMessagesLabel {
    @Composable operator fun invoke(scope: RowScope) {
        // Keeping it to one line with an ellipsis stops the label from wrapping in a narrow
        // button.
        Text(text = stringResource(R.string.configure_messages), overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}
