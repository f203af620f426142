package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The shown label of a main-screen folder; the folder's name stays the key stored in configGroup. */
object FolderLabel {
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
}
