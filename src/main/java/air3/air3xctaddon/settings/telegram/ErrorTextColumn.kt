/*
 * Returns composable content that shows the dialog state's chat error as red body text inside a
 * padded column.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Displays the error message in red.
 */
internal fun telegramErrorContent(state: MutableState<TelegramDialogState>): @Composable () -> Unit = {
    Column(modifier = Modifier.padding(12.dp)) {
        // The !! throws if chatError is null, so this content must only be shown once an error is
        // set.
        Text(
            text = state.value.chatError!!,
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.body2
        )
    }
}
