/*
 * Receives a title and content chosen in a message picker, stores both in Compose state and closes
 * the picker dialog. Both kind branches do the same work and differ only in the log tag.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

class SelectedMessageHandler(
    private val selectedMessageTitle: MutableState<String?>,
    private val selectedMessageContent: MutableState<String?>,
    private val showMessageDialog: MutableState<Boolean>,
    private val kind: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(arg1: Any?, arg2: Any?) {
        when (kind) {
            0 -> {
                // Both arguments must be Strings; any other value, including null, makes the cast
                // throw before any state changes.
                val title = arg1 as String
                val content = arg2 as String
                selectedMessageTitle.value = title
                selectedMessageContent.value = content
                Log.d(
                    "SendMessageAndPositionConfigDialog",
                    "Selected message: title=$title, content=$content"
                )
                showMessageDialog.value = false
            }
            else -> {
                val title = arg1 as String
                val content = arg2 as String
                selectedMessageTitle.value = title
                selectedMessageContent.value = content
                Log.d(
                    "SendTelegramMessageConfigDialog",
                    "Selected message: title=$title, content=$content"
                )
                showMessageDialog.value = false
            }
        }
    }
}
