/*
 * Decides what the dialog's confirm button does, based on the dialog mode and on the change and
 * selection flags captured when the handler is built. In both modes, a dialog with no changes that
 * has an existing message selected, or has a blank title or content, does not save. Configure mode
 * then just closes. Select mode first passes the current title and content to onMessageSelected if
 * the selection is valid, then closes. Otherwise it calls handleSaveAction with the current state
 * values, a mode-specific success handler and a SaveErrorHandler that writes into errorState.
 * Title, content, selection and message list are read from Compose state at click time.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Message
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * The class is itself a () -> Unit, so an instance can be passed wherever a no-argument click
 * lambda is expected. hasChanges and hasValidSelection are copied in as plain Booleans, so a new
 * instance is needed whenever they change.
 */
class AddMessageClickHandler(
    private val dialogMode: DialogMode,
    private val hasChanges: Boolean,
    private val hasValidSelection: Boolean,
    private val repository: MessageDao,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onClose: () -> Unit,
    private val onMessageSelected: (String, String) -> Unit,
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val selectedMessageState: MutableState<Message?>,
    private val messagesState: State<List<Message>>,
    private val savingState: MutableState<Boolean>,
    private val saveState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        Log.d("AddMessageDialog", "Button clicked - dialogMode: $dialogMode")
        Log.d("AddMessageDialog", "Button state - hasChanges: $hasChanges, hasValidSelection: $hasValidSelection")
        Log.d("AddMessageDialog", "Button state - title.isNotBlank(): ${titleState.value.isNotBlank()}, content.isNotBlank(): ${contentState.value.isNotBlank()}")
        Log.d("AddMessageDialog", "Button state - selectedExistingMessage != null: ${selectedMessageState.value != null}")
        when (dialogMode) {
            DialogMode.CONFIGURE_MESSAGE -> {
                // Worked cases: with no changes, title "A" and blank content, the dialog closes.
                // With no changes, both fields filled and nothing selected, the input counts as a
                // new message and is saved.
                if (!hasChanges && (selectedMessageState.value != null || titleState.value.isBlank() || contentState.value.isBlank())) {
                    Log.d("AddMessageDialog", "CONFIGURE_MESSAGE: Closing dialog")
                    onClose()
                } else {
                    Log.d("AddMessageDialog", "CONFIGURE_MESSAGE: Saving message")
                    handleSaveAction(
                        title = titleState.value,
                        content = contentState.value,
                        messages = messagesState.value,
                        selectedExistingMessage = selectedMessageState.value,
                        repository = repository,
                        coroutineScope = coroutineScope,
                        context = context,
                        onSuccess = ConfigureSaveSuccessHandler(
                            onMessageSelected,
                            titleState,
                            contentState,
                            selectedMessageState,
                            savingState,
                            saveState,
                            errorState
                        ),
                        onError = SaveErrorHandler(2, errorState)
                    )
                }
            }
            DialogMode.SELECT_MESSAGE -> {
                if (!hasChanges && (selectedMessageState.value != null || titleState.value.isBlank() || contentState.value.isBlank())) {
                    // The no-save branch is the same as in configure mode; hasValidSelection only
                    // decides whether the values are reported before closing.
                    if (hasValidSelection) {
                        Log.d("AddMessageDialog", "SELECT_MESSAGE: Selecting existing message - title: '${titleState.value}', content: '${contentState.value}'")
                        onMessageSelected(titleState.value, contentState.value)
                        onClose()
                    } else {
                        Log.d("AddMessageDialog", "SELECT_MESSAGE: Closing dialog")
                        onClose()
                    }
                } else {
                    Log.d("AddMessageDialog", "SELECT_MESSAGE: Saving message (hasChanges or new message)")
                    handleSaveAction(
                        title = titleState.value,
                        content = contentState.value,
                        messages = messagesState.value,
                        selectedExistingMessage = selectedMessageState.value,
                        repository = repository,
                        coroutineScope = coroutineScope,
                        context = context,
                        onSuccess = SelectSaveSuccessHandler(onMessageSelected, onClose),
                        onError = SaveErrorHandler(3, errorState)
                    )
                }
            }
        }
    }
}
