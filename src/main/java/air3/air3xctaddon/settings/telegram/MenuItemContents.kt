/*
 * Draws one clickable row of a message list, with the message title on the left and a delete-icon
 * button on the right. Tapping the row runs a MessageClickAction, which is given the message
 * together with the title, content, selection and original-value states. The icon button runs a
 * ClickActionLambda, which is given the message and pendingMessage. Both handlers are remembered
 * with the message as their key, so they are rebuilt only when this row shows a different message.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.database.Message
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun MenuItemContents(
    message: Message,
    titleState: MutableState<String>,
    contentState: MutableState<String>,
    selectedMessageState: MutableState<Message?>,
    originalTitleState: MutableState<String>,
    originalContentState: MutableState<String>,
    pendingMessage: MutableState<Message?>
) {
    // clickable comes before padding in the chain, so the 8dp padding is part of the tappable
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = remember(message) {
                    // The states captured are the ones passed in when the message key last
                    // changed. Later changes to the state objects alone do not rebuild this
                    // handler.
                    MessageClickAction(message, titleState, contentState, selectedMessageState, originalTitleState, originalContentState)
                }
            )
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take all the width that is left, which keeps the 32dp icon
        // button at the right edge.
        Text(
            text = message.title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1
        )

        // The icon button has its own click handler, which takes priority over the row's
        // clickable, so tapping it does not also select the message.
        IconButton(
            onClick = remember(message) { ClickActionLambda(3, message, pendingMessage) as () -> Unit },
            modifier = Modifier.size(32.dp),
            content = { ChatListDialogLambdas.deleteLambda.invoke(currentComposer, 0) }
        )
    }
}
