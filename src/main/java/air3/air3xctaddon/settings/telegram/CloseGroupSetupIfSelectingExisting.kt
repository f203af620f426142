/*
 * Hides the group setup view when the dialog state reports that an existing group is being
 * selected, and leaves it unchanged otherwise.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun closeGroupSetupIfSelectingExisting(uiState: State<TelegramDialogState>, showGroupSetup: MutableState<Boolean>) {
    if (uiState.value.isSelectingExistingGroup) {
        showGroupSetup.value = false
        Log.d("ConfigureTelegramChatsDialog", "isSelectingExistingGroup detected, closing showGroupSetup")
    }
}
