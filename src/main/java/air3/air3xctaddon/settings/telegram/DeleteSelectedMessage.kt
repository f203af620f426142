/*
 * Deletes a message by id through the DAO, then clears the dialog's shared Compose state.
 * currentMessage is reset both on success and on failure. The selection, the title and content
 * fields and their originals are emptied only when the deleted message is the one selected. Any
 * exception is caught and shown through errorMessage.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun deleteSelectedMessage(
    dao: MessageDao,
    message: Message,
    currentMessage: MutableState<Message?>,
    selectedExistingMessage: MutableState<Message?>,
    originalTitle: MutableState<String>,
    originalContent: MutableState<String>,
    title: MutableState<String>,
    content: MutableState<String>,
    errorMessage: MutableState<String>,
    context: Context
) {
    val messageId = message.id
    try {
        dao.deleteById(messageId)
        Log.d("AddMessageDialog", "Deleted message: ${message.title}")
        currentMessage.value = null
        val current = selectedExistingMessage.value
        // Matching by id leaves a different selection, and its unsaved edits, untouched.
        if (current != null && current.id == messageId) {
            selectedExistingMessage.value = null
            originalTitle.value = ""
            originalContent.value = ""
            title.value = ""
            content.value = ""
        }
    } catch (e: Exception) {
        errorMessage.value = context.getString(R.string.failed_to_delete_message, e.message ?: "")
        Log.e("AddMessageDialog", "Error deleting message: ${e.message}")
        currentMessage.value = null
    }
}
