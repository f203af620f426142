/*
 * Draws one row of a lazy message list as a Card. The index picks the message, and the background
 * shows whether that message is selected. The body is ChatRowItem, which gets the same shared
 * states for title, content, selection, error, dialog mode and delete dialog.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class MessageListItemContent(
    private val messages: List<Message>,
    private val selectedExistingMessage: MutableState<Message?>,
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val dialogMode: MutableState<DialogMode>,
    private val showDeleteDialog: MutableState<Boolean>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside messages throws, so the lazy list's item count must come from this same
        // list.
        val message = messages[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            backgroundColor = if (selectedExistingMessage.value?.id == message.id) {
                MaterialTheme.colors.primary.copy(alpha = 0.1f)
            } else {
                MaterialTheme.colors.surface
            },
            elevation = 2.dp,
            content = ChatRowItem(
                message = message,
                title = title,
                content = content,
                selectedExistingMessage = selectedExistingMessage,
                errorMessage = errorMessage,
                dialogMode = dialogMode,
                showDeleteDialog = showDeleteDialog
            )
        )
    }
}
