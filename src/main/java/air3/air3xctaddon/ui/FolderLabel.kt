package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

/** The shown label of a main-screen folder; the folder's name stays the key stored in configGroup. */
object FolderLabel {
    /**
     * Only these English folder names are translated. Any other name is shown unchanged, so a
     * renamed key loses its translation.
     */
    @Composable
    fun localizedName(folderName: String): String = when (folderName) {
        "App launch" -> stringResource(R.string.folder_app_launch)
        "Vario" -> stringResource(R.string.folder_vario)
        "Zello" -> stringResource(R.string.folder_zello)
        "Telegram" -> stringResource(R.string.folder_telegram)
        "Safe Landing Reporting" -> stringResource(R.string.folder_safe_landing_reporting)
        "Tracklog export" -> stringResource(R.string.folder_tracklog_export)
        "Go Pro" -> stringResource(R.string.folder_go_pro)
        "Play sound" -> stringResource(R.string.folder_play_sound)
        "Settings" -> stringResource(R.string.folder_settings)
        else -> folderName
    }

    /** The events offered by the add-event dialog, one row each; a tap hands the event's name to [onSelect]. */
    @JvmStatic
    @Composable
    fun calibrationList(events: List<*>, modifier: Modifier, onSelect: (Any?) -> Any?) {
        // Rows are keyed by position. onSelect receives event.toString(), not the element itself,
        // and its result is ignored.
        LazyColumn(modifier) {
            items(events) { event ->
                Text(event.toString(), Modifier.fillMaxWidth().clickable { onSelect(event.toString()) }.padding(12.dp))
            }
        }
    }
}
