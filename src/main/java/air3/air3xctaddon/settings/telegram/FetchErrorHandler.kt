/*
 * Acts as a callback that receives an error message from a failed fetch. It logs the message and
 * sends onResult a copy of state.value with loading turned off and a localized chatError set. It
 * never writes state itself; it only reads the current value to build the copy.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

// mode 0 handles a failed bot info lookup, any other mode a failed chat list fetch
class FetchErrorHandler(
    val onResult: (TelegramDialogState) -> Unit,
    val context: Context,
    val state: MutableState<TelegramDialogState>,
    val mode: Int
) : (Any?) -> Unit {
      
    override fun invoke(
        error: Any?
    ) {
        when (mode) {
            0 -> {
                // A non-null error that is not a String makes this cast throw a
                // ClassCastException.
                val it = error as String?
                Log.e("TelegramCommonDialogUtils", "Failed to fetch bot info: $it")
                // In this branch a null message is passed to the format string as is, with no
                // fallback text.
                onResult.invoke(
                    state.value.copy(
                        isLoadingChats = false,
                        chatError = context.getString(R.string.failed_to_get_bot_info, it)
                    )
                )
            }
            else -> {
                val it = error as String?
                Log.e("TelegramCommonDialogUtils", "Failed to fetch chats: $it")
                onResult.invoke(
                    state.value.copy(
                        isLoadingChats = false,
                        chatError = context.getString(R.string.failed_to_fetch_groups_error, it ?: context.getString(R.string.unknown_error))
                    )
                )
            }
        }
    }
}
