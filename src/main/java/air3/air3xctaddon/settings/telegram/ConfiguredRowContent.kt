/*
 * Draws one row of configured-chat cards in a lazy list. It takes the row at the given index from
 * the pre-split rows and gives each chat a card of equal weight. Rows with fewer than four chats
 * get spacers, so every row has four equal slots.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import air3.air3xctaddon.database.TelegramConfiguredChat

@Composable
fun LazyItemScope.ConfiguredRowContent(
    rows: ArrayList<List<TelegramConfiguredChat>>,
    index: Int,
    selectedConfiguredChat: MutableState<TelegramConfiguredChat?>
) {
    // Throws if the index is outside rows, so the caller must pass an index below rows.size.
    val row = rows[index]
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        row.forEach { configuredChat ->
            Card(
                modifier = Modifier
                    .weight(1f)
                    .height(60.dp),
                backgroundColor = MaterialTheme.colors.surface,
                elevation = 1.dp
            ) {
                // ChatNameHeader receives the chat and the shared selection state, and the value
                // it returns is invoked at once to draw the card's content.
                ChatNameHeader(configuredChat, selectedConfiguredChat)()
            }
        }
        // Pad short rows so every card keeps the same width.
        repeat(4 - row.size) {
            // Example: a row of 3 chats gets 1 spacer of weight 1, so each card takes a quarter of
            // the width. A row of more than 4 chats gets no spacer, because repeat runs nothing
            // for a negative count.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
