/*
 * Hides the group setup view when the dialog state reports that a new chat is being added, and
 * leaves it unchanged otherwise.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun closeGroupSetupIfAddingNew(uiState: State<TelegramDialogState>, showGroupSetup: MutableState<Boolean>) {
    if (uiState.value.isAddingNewChat) {
        showGroupSetup.value = false
        Log.d("ConfigureTelegramChatsDialog", "isAddingNewChat detected, closing showGroupSetup")
    }
}
