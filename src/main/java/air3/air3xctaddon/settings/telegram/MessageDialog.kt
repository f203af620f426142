package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** What the message dialog is opened for: editing the saved messages, or picking one for a task. */
enum class DialogMode { CONFIGURE_MESSAGE, SELECT_MESSAGE }

/**
 * The saved messages (title and text): a tap picks one, the fields edit it or make a new one, and the button
 * (MessageDialogButtonLabel / AddMessageClickHandler) saves it or hands the chosen title and text on.
 */
@Composable
fun MessageDialog(onMessageSelected: (String, String) -> Unit, onDismiss: () -> Unit, dialogMode: DialogMode) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dao = remember { AppDatabase.getDatabase(context).messageDao() }
    // The list starts empty and fills once the first query result arrives.
    val messages = dao.observeMessages().collectAsState(initial = emptyList())
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf("") }
    val selected = remember { mutableStateOf<Message?>(null) }
    val saving = remember { mutableStateOf(false) }
    val saved = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val current = selected.value
    // Only a selected message can have changes. For example, with "A" selected, editing its title
    // to "B" sets this and clears hasValidSelection.
    val hasChanges = current != null && (current.title != title.value || current.content != content.value)
    // True only while a message is selected and both of its fields are unedited.
    val hasValidSelection = current != null && !hasChanges
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.save_message)) },
        text = {
            Column {
                messages.value.forEach { message ->
                    Text(
                        message.title,
                        color = if (message.id == current?.id) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                        modifier = Modifier.fillMaxWidth().clickable {
                            // A tap overwrites whatever is in the fields, unsaved edits included.
                            selected.value = message
                            title.value = message.title
                            content.value = message.content
                        }.padding(8.dp)
                    )
                }
                // The title is one line; the text field below can wrap.
                OutlinedTextField(title.value, { title.value = it }, label = { Text(stringResource(R.string.message_title_label)) }, singleLine = true)
                OutlinedTextField(content.value, { content.value = it }, label = { Text(stringResource(R.string.telegram_message_text)) })
                error.value?.let { Text(it, color = MaterialTheme.colors.error) }
            }
        },
        confirmButton = {
            Button(
                onClick = AddMessageClickHandler(
                    dialogMode, hasChanges, hasValidSelection, dao, scope, context, onDismiss, onMessageSelected,
                    title, content, selected, messages, saving, saved, error
                ),
                enabled = !saving.value
            ) {
                // The label is worked out from the same mode and selection flags as the click
                // handler, so the two agree.
                MessageDialogButtonLabel(dialogMode, hasChanges, hasValidSelection, selected, content, title)(this)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

/** Saves the message (an update of the selected one, else a new one) in the background; saveMessage reports. */
internal fun handleSaveAction(
    title: String,
    content: String,
    messages: List<Message>,
    selectedExistingMessage: Message?,
    repository: MessageDao,
    coroutineScope: CoroutineScope,
    context: Context,
    onSuccess: (String, String) -> Unit,
    onError: (String) -> Unit
) {
    // launch returns at once; the outcome arrives only through onSuccess or onError.
    coroutineScope.launch { saveMessage(selectedExistingMessage, title, content, repository, onSuccess, onError, context) }
}

/** After a save in the editing mode: the saved message is handed on and the fields start empty again. */
internal class ConfigureSaveSuccessHandler(
    private val onMessageSelected: (String, String) -> Unit,
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val selectedMessageState: MutableState<Message?>,
    private val savingState: MutableState<Boolean>,
    private val saveState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : (String, String) -> Unit {
    override fun invoke(title: String, content: String) {
        // The message is handed on before the fields are cleared, so the caller gets the saved
        // values rather than the empty ones.
        onMessageSelected(title, content)
        titleState.value = ""
        contentState.value = ""
        selectedMessageState.value = null
        // Clearing saving enables the button again; saved marks that a save went through, and the
        // error from any earlier try is dropped.
        savingState.value = false
        saveState.value = true
        errorState.value = null
    }
}

/** After a save in the picking mode: the saved message is the one picked, and the dialog closes. */
internal class SelectSaveSuccessHandler(private val onMessageSelected: (String, String) -> Unit, private val onClose: () -> Unit) :
    (String, String) -> Unit {
    override fun invoke(title: String, content: String) {
        onMessageSelected(title, content)
        // The choice is handed on before the dialog closes.
        onClose()
    }
}

/** A failed save shows its reason in the dialog. */
internal class SaveErrorHandler(private val kind: Int, private val errorState: MutableState<String?>) : (String) -> Unit {
    override fun invoke(error: String) {
        // The error stays shown until a later successful save clears it.
        errorState.value = error
    }
}
