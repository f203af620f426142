/*
 * Chooses the send-message button text from the current messages list. Because messagesState.value
 * is read during composition, the label recomposes whenever the list changes. It shows defaultText
 * for an empty list and the resource string once any message exists.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

/**
 * Label composable for the "Send Message" button.
 * Shows the add_select_message_to_send string if messages exist, otherwise [defaultText].
 */

class SendMessageButtonLabel(
    private val defaultText: String,
    private val messagesState: State<List<*>>,
    private val buttonIndex: Int
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val text = when (buttonIndex) {
            // An empty list shows defaultText, while one or more entries of any type show
            // add_select_message_to_send.
            0 -> if (messagesState.value.isNotEmpty()) {
                stringResource(R.string.add_select_message_to_send)
            } else {
                defaultText
            }
            else -> if (messagesState.value.isNotEmpty()) {
                stringResource(R.string.add_select_message_to_send)
            } else {
                defaultText
            }
        }
        Text(text = text)
    }
}
