/*
 * Builds a no-argument callback that, each time it runs, starts a coroutine in the given scope to
 * save the chosen message through saveSelectedMessage. It forwards the DAO, the context and every
 * dialog state holder unchanged.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates callback that launches saving of the selected message.
 */
internal fun createAddSelectMessageAction(
    coroutineScope: CoroutineScope,
    messageDao: MessageDao,
    message: Message,
    context: Context,
    isChecked: MutableState<Boolean>,
    attachScreenshot: MutableState<Boolean>,
    selectedMessage: MutableState<Message?>,
    onHide: MutableState<Boolean>,
    expandReply: MutableState<Boolean>,
    title: MutableState<String>,
    validationError: MutableState<String?>
) = fun() {
    // Each call launches its own coroutine, so repeated calls start separate saves. The state
    // holders themselves, not copies of their values, are handed on.
    coroutineScope.launch {
        saveSelectedMessage(
            messageDao = messageDao,
            message = message,
            context = context,
            isChecked = isChecked,
            attachScreenshot = attachScreenshot,
            selectedMessage = selectedMessage,
            onHide = onHide,
            expandReply = expandReply,
            title = title,
            validationError = validationError
        )
    }
}
