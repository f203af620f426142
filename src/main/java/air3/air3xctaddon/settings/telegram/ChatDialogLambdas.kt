package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The slots without a receiver (field labels and dialog parts) that the Telegram dialog holders
 * (ChatListDialogLambdas, SendDialogLambdas, MiscDialogLambdas, TelegramComposables) wrap, each built
 * once when the companion loads; the button labels of the same holders are in ButtonLabelContent.
 */
class ChatDialogLambdas(private val index: Int) {
    /**
     * Each field is built once when the companion loads, so every reader shares the same lambda.
     */
    companion object {
        // The message dialog's title and text fields (TelegramDialogContent) label with these.
        @JvmField val chatListContent: @Composable () -> Unit = ChatDialogLambdas(0).content
        @JvmField val titleContent: @Composable () -> Unit = ChatDialogLambdas(1).content
        @JvmField val emptyContent: @Composable () -> Unit = ChatDialogLambdas(2).content
        @JvmField val confirmContent: @Composable () -> Unit = ChatDialogLambdas(3).content
        @JvmField val buttonContent: @Composable () -> Unit = ChatDialogLambdas(4).content
        @JvmField val dialogContent: @Composable () -> Unit = ChatDialogLambdas(5).content
        @JvmField val chatDialog: @Composable () -> Unit = ChatDialogLambdas(6).content
    }

    /**
     * The index is read only when this lambda is composed, not when it is built.
     */
    val content: @Composable () -> Unit = { invoke() }

    @Composable
    fun invoke() {
        // An index outside 0 to 6 also falls to the else branch and draws nothing.
        when (index) {
            0 -> Text(stringResource(R.string.message_title_label))
            1 -> Text(stringResource(R.string.telegram_message_text))
            3 -> Text(stringResource(R.string.confirm))
            // The holder fields that take 2, 4, 5 and 6 are read by no dialog and nothing tells
            // what they show, so they draw nothing.
            else -> Unit
        }
    }
}
