/*
 * Shows which chat is currently selected. A small dimmed caption label comes first, with the
 * chat's title in body text beneath it. The section only reads the chat it is given and has no
 * click handling or state of its own.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.TelegramConfiguredChat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The chat is fixed when the section is built, so showing a different chat needs a new instance.
 */
class SelectedChatSection(
    val chat: TelegramConfiguredChat
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The label uses the onSurface colour at 60% alpha, the same dimming as the empty-list
            // message, so it stands back from the title.
            Text(
                text = stringResource(R.string.selected_chat),
                style = MaterialTheme.typography.caption,
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
            )
            // The 4dp spacer separates the caption from the title.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = chat.chatTitle,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
