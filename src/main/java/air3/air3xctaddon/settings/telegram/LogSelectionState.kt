/*
 * Writes one debug snapshot of the message dialog's state to Logcat under the AddMessageDialog
 * tag, as five lines; it only reads the values passed in and changes nothing.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun logSelectionState(
    dialogMode: DialogMode,
    hasChanges: Boolean,
    hasValidSelection: Boolean,
    selectedExistingMessage: State<Message?>,
    title: MutableState<String>,
    content: MutableState<String>,
    originalTitle: MutableState<String>,
    originalContent: MutableState<String>
) {
    Log.d("AddMessageDialog", "State update - dialogMode: $dialogMode")
    // Safe calls print null for both id and title when nothing is selected.
    Log.d("AddMessageDialog", "selectedExistingMessage: ${selectedExistingMessage.value?.id} - ${selectedExistingMessage.value?.title}")
    Log.d("AddMessageDialog", "title: '${title.value}', content: '${content.value}'")
    Log.d("AddMessageDialog", "originalTitle: '${originalTitle.value}', originalContent: '${originalContent.value}'")
    Log.d("AddMessageDialog", "hasChanges: $hasChanges, hasValidSelection: $hasValidSelection")
}
