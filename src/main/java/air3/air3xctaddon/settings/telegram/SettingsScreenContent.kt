/*
 * Shows one chat's title, centred, in a padded box that fills the available space.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun SettingsScreenContent(
    chat: TelegramChat
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(8.dp), contentAlignment = Alignment.Center) {
        // maxLines = 2 cuts longer titles off after the second line.
        Text(
            text = chat.title,
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
}
