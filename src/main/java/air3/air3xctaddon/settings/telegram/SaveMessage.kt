/*
 * Saves a message through the DAO. It updates when currentMessage is given, since the copy keeps
 * its id, and inserts a new Message otherwise, then reports through onSave. Any exception is
 * passed to onError as localized text instead.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import android.util.Log

suspend fun saveMessage(
    currentMessage: Message?,
    title: String,
    content: String,
    dao: MessageDao,
    onSave: (String, String) -> Unit,
    onError: (String) -> Unit,
    context: Context
) {
    try {
        if (currentMessage != null) {
            val updatedMessage = currentMessage.copy(title = title, content = content)
            dao.updateMessage(updatedMessage)
            Log.d("AddMessageDialog", "Updated message: title=$title")
        } else {
            dao.insertMessage(Message(title = title, content = content))
            Log.d("AddMessageDialog", "Saved new message: title=$title")
        }
        // This is reached only after the DAO call returns without throwing, so onSave never fires
        // for a failed save.
        onSave(title, content)
    } catch (e: Exception) {
        onError(context.getString(R.string.failed_to_save_message, e.message ?: ""))
        Log.e("AddMessageDialog", "Error saving message: ${e.message}")
    }
}
