/*
 * Draws one row of selectable Telegram chat cards in a lazy list. It takes the row at the given
 * index and gives each chat an equal-weight card, which is tinted when it matches the selected
 * chat. Rows with fewer than four chats are padded with spacers. Clicking a card stores that chat
 * in selectedChat, and the row then recomposes with the new highlight.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.TelegramRowContent(
    rows: ArrayList<List<TelegramChat>>,
    index: Int,
    selectedChat: MutableState<TelegramChat?>
) {
    val row = rows[index]
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        row.forEach { chat ->
            Card(
                modifier = Modifier
                    .weight(1f)
                    .height(60.dp)
                    .selectable(
                        selected = selectedChat.value?.chatId == chat.chatId,
                        onClick = { selectedChat.value = chat }
                    ),
                backgroundColor = if (selectedChat.value?.chatId == chat.chatId) {
                    // The match is made on chatId rather than on the object, so a different
                    // TelegramChat instance with the same id still shows as selected.
                    MaterialTheme.colors.primary.copy(alpha = 0.2f)
                } else {
                    MaterialTheme.colors.surface
                },
                elevation = 1.dp
            ) {
                SettingsScreenContent(chat)
            }
        }
        // Pad short rows so every card keeps the same width.
        repeat(4 - row.size) {
            // Example: a row of two chats adds two spacers, which gives four quarter-width slots.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
