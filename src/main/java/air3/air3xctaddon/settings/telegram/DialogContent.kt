/*
 * Renders the chats the user can pick from under a heading, or a dimmed placeholder when there are
 * none. The selection lives in the caller's MutableState. Tapping a row writes that chat into it,
 * and every row compares its chatId with it, so the highlight follows the state on recomposition.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
private fun DialogContent(
    chats: List<TelegramChat>,
    selectedChat: MutableState<TelegramChat?>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.available_chats),
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        // An empty list shows only the placeholder and creates no LazyColumn.
        if (chats.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.no_available_chats),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.body2
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Matching by chatId, not by object equality, keeps a row highlighted even after
                // the selected chat is replaced by a copy with changed flags. While nothing is
                // selected the right side is null, so no row with a non-null chatId is
                // highlighted.
                items(chats) { chat ->
                    ChatItem(
                        chat = chat,
                        isSelected = chat.chatId == selectedChat.value?.chatId,
                        onClick = { selectedChat.value = chat }
                    )
                }
            }
        }
    }
}
