/*
 * Renders one row of a lazy chat list by casting items[index] to TelegramChat. The row shows a
 * radio button that is checked when its chatId matches selectedChat, then the chat title, then a
 * status line whose text and colour come from the three membership flags. Clicking the whole row
 * runs SelectChatAction built with mode 1. Clicking the radio button runs SelectChatAction built
 * with mode 2. Both actions share the same chat and selectedChat state.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ChatRowLambda(
    private val items: ArrayList<Any?>,
    private val selectedChat: MutableState<TelegramChat?>)
{
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry at index is not a TelegramChat, and
        // index must be within items' bounds.
        val chat = items[index] as TelegramChat
        // Keying remember on chat keeps the same action object across recompositions and only
        // rebuilds it when this row shows a different chat.
        val onSelectChat = remember(chat) {
            SelectChatAction(chat, selectedChat, 1)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSelectChat)
                .padding(8.dp),

            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Use selectedChat.value.chatId to compare
            val isSelected = selectedChat.value?.chatId == chat.chatId
            val onRadioClick = remember(chat) {
                SelectChatAction(chat, selectedChat, 2)
            }

            RadioButton(
                selected = isSelected,
                onClick = onRadioClick
            )
            Spacer(modifier = Modifier.width(8.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = chat.title,
                    style = TextStyle(fontSize = 16.sp)

                )

                // The checks run in a fixed order, so the first failing flag decides the message:
                // if the bot is not a member, that is reported even when the user is also missing.
                // The row reads ready only when all three flags are true.
                val SomeString: String =
                    if (!chat.isBotMember) stringResource(R.string.bot_not_in_group)
                    else if (!chat.isBotActive) stringResource(R.string.bot_needs_activation)
                    else if (!chat.isUserMember) stringResource(R.string.user_not_in_group)
                    else stringResource(R.string.ready_to_use)

                // The colour is green only when all three flags hold, primary when the bot is a
                // member but inactive, and error in every other case. Example: isBotMember=true,
                // isBotActive=true, isUserMember=false gives the user_not_in_group text in the
                // error colour.
                Text(
                    text = SomeString,
                    color =
                        if (chat.isBotMember && chat.isBotActive && chat.isUserMember) Color.Green
                        else if (chat.isBotMember && !chat.isBotActive) MaterialTheme.colors.primary
                        else MaterialTheme.colors.error,
                    style = TextStyle(fontSize = 12.sp)
                )
            }


        }
    }
}
