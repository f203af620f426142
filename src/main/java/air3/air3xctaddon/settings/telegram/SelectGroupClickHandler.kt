/*
 * Handles the click that sends the user to Telegram to pick a chat for the bot. When bot info is
 * present, it marks the dialog as selecting an existing group, dismisses the dialog and then opens
 * Telegram. When bot info is absent, it stores an error in the dialog state and leaves the dialog
 * open.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import android.util.Log
import androidx.compose.foundation.layout.RowScope

public class SelectGroupClickHandler(
    private val state: ChatDialogState,
    private val rowScope: RowScope,
    private val updateState: (ChatDialogState) -> Unit,
    private val onDismiss: () -> Unit,
    private val host: TelegramChatManager,
) : () -> Unit {
    @Override
    override fun invoke() {
        Log.d(
            "TelegramChatSetupDialog",
            "Select Chat with Bot clicked, botInfo=${state.botInfo?.username}"
        )
        val resolvedBotInfo = state.botInfo
        if (resolvedBotInfo != null) {
            // The flag is recorded before the dialog closes and before Telegram is opened.
            updateState.invoke(state.copy(isSelectingExistingGroup = true))
            onDismiss.invoke()
            host.botHelper.openTelegramToSelectGroup(host.context)
        } else {
            Log.e("TelegramChatSetupDialog", "Bot info unavailable")
            // Only chatError changes here; the other fields are copied from the captured state.
            updateState.invoke(state.copy(chatError = host.getString(R.string.bot_info_unavailable)))
        }
    }
}
