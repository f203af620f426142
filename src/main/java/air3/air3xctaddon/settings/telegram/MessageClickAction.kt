package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message
import androidx.compose.runtime.MutableState

/**
 * A tap on a saved message (MenuItemContents): selects it and loads it into the edit fields and into their original
 * copies, against which the dialog tells unsaved changes (deleteSelectedMessage clears the same fields).
 */
class MessageClickAction(
    private val message: Message,
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val selectedMessage: MutableState<Message?>,
    private val originalTitle: MutableState<String>,
    private val originalContent: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedMessage.value = message
        title.value = message.title
        content.value = message.content
        // The originals get the same values as the fields, so right after the tap there are no
        // unsaved changes.
        originalTitle.value = message.title
        originalContent.value = message.content
    }
}
