/*
 * Picks the confirm button's text from the dialog mode, the caller-computed change and selection
 * flags, and the message and label text states, then shows it as Text and logs the choice. The two
 * text states and the selected message are only read here. Reading them inside composition lets
 * the label follow their edits.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Message
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/**
 * Button label for the confirm/close button of the add message dialog.
 * The text depends on the dialog mode, pending changes and the current selection.
 */
internal class MessageDialogButtonLabel(
    private val mode: DialogMode,
    private val hasChanges: Boolean,
    private val hasValidSelection: Boolean,
    private val selectedMessage: MutableState<Message?>,
    private val messageTextState: MutableState<String>,
    private val labelTextState: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val text = when (mode) {
            DialogMode.CONFIGURE_MESSAGE -> {
                val originalSelectedMessage = selectedMessage.value
                // Save shows when there are pending changes, or when nothing was selected and both
                // message and label are non-blank. With text but a blank label, the button reads
                // Close.
                if (hasChanges || (originalSelectedMessage == null && messageTextState.value.isNotBlank() && labelTextState.value.isNotBlank())) {
                    stringResource(R.string.save_message)
                } else {
                    stringResource(R.string.close)
                }.also {
                    Log.d(
                        "AddMessageDialog",
                        "CONFIGURE_MESSAGE button text: $it"
                    )
                }
            }

            DialogMode.SELECT_MESSAGE -> {
                // Order matters: hasChanges is checked before hasValidSelection, so a selected
                // message that was edited shows Save rather than Select.
                when {
                    hasChanges -> stringResource(R.string.save_message)  // when changes exist
                    hasValidSelection -> stringResource(R.string.select)  // when a message is selected
                    // This case is reached only with no changes and no valid selection, so it
                    // covers typing a brand-new message with both fields filled.
                    selectedMessage.value == null && messageTextState.value.isNotBlank() && labelTextState.value.isNotBlank() -> stringResource(R.string.save_message)  // New message
                    else -> stringResource(R.string.close)  // no selection, no changes, and no new message
                }.also {
                    Log.d(
                        "AddMessageDialog",
                        "SELECT_MESSAGE button text: $it"
                    )
                    Log.d(
                        "AddMessageDialog",
                        "SELECT_MESSAGE button text conditions - hasChanges: $hasChanges, hasValidSelection: $hasValidSelection"
                    )
                }
            }
        }
        Text(text)
    }
}
