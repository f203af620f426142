/*
 * Fills the title state from the saved message whose content matches the selected text.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.MessageDao
import air3.air3xctaddon.database.Task
import androidx.compose.runtime.MutableState

fun resolveSavedMessage(messageDao: MessageDao, task: Task, selectedMessage: MutableState<String?>, messageTitle: MutableState<String>) {
    val allMessages = messageDao.getAllMessages()
    val matchedMessage = allMessages.find { it.content == selectedMessage.value }
    // Without a match, a task name of "Hello - Club" yields "Hello", cut to 20 characters.
    messageTitle.value = matchedMessage?.title ?: task.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
}
