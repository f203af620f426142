/*
 * Draws the header for one configured chat, with its title on the left and a small icon button in
 * the top-right corner. Pressing the button runs a ClickActionLambda built from the constant 4,
 * this chat and the shared selected state. A parent that also reads that state is how the header's
 * click reaches the rest of the screen.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.database.TelegramConfiguredChat
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ChatNameHeader(
    val chat: TelegramConfiguredChat,
    val selected: MutableState<TelegramConfiguredChat?>
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The title wraps to at most two lines. Its 28dp end padding keeps the text clear of
            // the 24dp button placed over the top-end corner, with 4dp to spare.
            Text(
                text = chat.chatTitle,
                style = MaterialTheme.typography.body1,
                maxLines = 2,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 4.dp, end = 28.dp)
            )
            IconButton(
                onClick = remember(chat) {
                    ClickActionLambda(
                        4,
                        chat,
                        selected
                    ) as () -> Unit
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
            ) {
                (SmallDeleteIconContent.INSTANCE as @Composable () -> Unit)()
            }
        }
    }
}
