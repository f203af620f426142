/*
 * Holds every input of the chat setup dialog and passes them on to
 * TelegramDialogs.telegramChatSetupDialog when invoked, so the dialog can be drawn again from one
 * stored object.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

public class DialogContentRecomposer(
    private val state: ChatDialogState,
    private val updateState: (ChatDialogState) -> Unit,
    private val host: TelegramChatManager,
    private val coroutineScope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val chatSelection: IndexHolder,
    private val onConfirm: () -> Unit,
    private val changedFlags: Int,
) {
    // Runs the chat setup dialog again with the same captured arguments when its scope recomposes.
    @Composable
    public operator fun invoke() {
        // The dialog reads the current ChatDialogState from state and reports changed copies
        // through updateState. The owner of that callback decides what is stored.
        TelegramDialogs.telegramChatSetupDialog(
            state = state,
            updateState = updateState,
            host = host,
            coroutineScope = coroutineScope,
            onDismiss = onDismiss,
            chatSelection = chatSelection,
            onConfirm = onConfirm,
        )
    }
}
