package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One chat of DialogContent's list: a radio button and the chat's title; a tap on the row or the button picks it. */
@Composable
fun ChatItem(chat: TelegramChat, isSelected: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the padded edge of the row takes taps too.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The button has its own handler, so a tap on it runs onClick once rather than through the
        // row.
        RadioButton(selected = isSelected, onClick = onClick)
        Spacer(Modifier.width(8.dp))
        Text(chat.title)
    }
}
