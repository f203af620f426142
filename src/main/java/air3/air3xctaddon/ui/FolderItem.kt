/*
 * Draws one folder row: a 48dp icon, a bold label and, except for "Settings", the number of
 * entries in that folder's group. The icon is chosen by exact match on the raw folder name. Any
 * unmatched name, "Vario" included, gets the vario icon. The count is recomputed from the passed
 * entries on every recomposition.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import air3.air3xctaddon.database.EventConfig
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun FolderItem(folderName: String, entries: List<EventConfig>) {
    // The row fills the space its parent gives it, with 12dp padding, and centres icon and text
    // vertically.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // icon
        val iconRes = when (folderName) {
            "Safe Landing Reporting"  -> R.drawable.folder_safelandingreporting
            "App launch"              -> R.drawable.folder_applaunch
            "Telegram"                -> R.drawable.folder_telegram
            "Zello"                   -> R.drawable.folder_zello
            "Tracklog export"         -> R.drawable.folder_tracklogexport
            "Settings"                -> R.drawable.folder_settings
            "Play sound"              -> R.drawable.folder_playsound
            "Go Pro"                  -> R.drawable.folder_gopro
            else                      -> R.drawable.folder_vario
        }

        // contentDescription uses the raw folder name rather than the label shown below, so
        // accessibility services read the internal name.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = folderName,
            modifier = Modifier.size(48.dp)
        )

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The label is capped at two lines so long names do not stretch the row.
            Text(
                text = FolderLabel.localizedName(folderName),
                style = MaterialTheme.typography.body1,
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )
            // Settings has no entries of its own, so no count line is drawn for it.
            if (folderName != "Settings") {
                // Matches configGroup exactly against the raw name; three entries grouped "Zello"
                // show "(3)", and none show "(0)".
                val count = entries.count { it.configGroup == folderName }
                Text(
                    text = "($count)",
                    color = Color.Gray,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}
