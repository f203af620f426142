/*
 * Lists the audio files in a Sounds folder under the app's external files directory and shows them
 * in a dialog with volume mode, percentage, play count and a play/stop button. The dialog keeps no
 * state of its own: each value comes in as a parameter and each change goes out through a
 * callback, so nothing on screen changes until the caller passes the new value back in.
 */
package air3.air3xctaddon.sound

import air3.air3xctaddon.R
import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File

/**
 * Picks a sound of the app's Sounds folder (mp3, wav, ogg, m4a), its volume and how often it plays, with a
 * preview; each choice is reported through its callback, and the dialog is closed by onConfirm or onDismiss.
 */
@Composable
fun SoundSelectorDialog(
    soundName: String,
    volumeType: VolumeType,
    volumePercentage: Int,
    playCount: Int,
    onSoundSelected: (String) -> Unit,
    onVolumeTypeChanged: (VolumeType) -> Unit,
    onVolumePercentageChanged: (Int) -> Unit,
    onPlayCountChanged: (Int) -> Unit,
    onPlay: () -> Unit,
    onStop: () -> Unit,
    mediaPlayer: MediaPlayer?,
    isPlaying: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The folder is read again on every recomposition. listFiles returns null when the folder is
    // missing or unreadable, which ends in an empty list. The extension test ignores case, so
    // "Alert.MP3" is listed. Only names are kept, sorted in plain string order, so "Zed.wav" comes
    // before "alarm.mp3".
    val files = File(context.getExternalFilesDir(null), "Sounds")
        .listFiles { f -> f.isFile && f.extension.lowercase() in listOf("mp3", "wav", "ogg", "m4a") }
        ?.map { it.name }?.sorted() ?: emptyList()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.select_sound)) },
        text = {
            Column {
                // The current sound is marked only by colour, matched on the exact file name; a
                // tap just reports the name.
                files.forEach { name ->
                    Text(
                        name,
                        color = if (name == soundName) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                        modifier = Modifier.fillMaxWidth().clickable { onSoundSelected(name) }.padding(8.dp)
                    )
                }
                VolumeType.values().forEach { type ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = type == volumeType, onClick = { onVolumeTypeChanged(type) })
                        Text(type.name)
                    }
                }
                // Other modes hide the text and slider but leave volumePercentage as it was.
                if (volumeType == VolumeType.PERCENTAGE) {
                    Text("$volumePercentage%")
                    // The slider works on 0 to 1, so the percent is divided by 100 going in and
                    // multiplied coming out; toInt truncates, so a slider at 0.456 reports 45.
                    Slider(value = volumePercentage / 100f, onValueChange = { onVolumePercentageChanged((it * 100).toInt()) })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Minus does nothing at 1, so the count never drops below 1; plus has no upper
                    // limit.
                    TextButton(onClick = { if (playCount > 1) onPlayCountChanged(playCount - 1) }) { Text("-") }
                    Text("$playCount×")
                    TextButton(onClick = { onPlayCountChanged(playCount + 1) }) { Text("+") }
                }
                // Disabled while soundName is empty; isPlaying picks both the handler and the
                // glyph, so the caller must update it for the button to switch between play and
                // stop.
                Button(onClick = if (isPlaying) onStop else onPlay, enabled = soundName.isNotEmpty()) {
                    Text(if (isPlaying) "■" else "▶")
                }
            }
        },
        confirmButton = { Button(onClick = onConfirm) { Text(stringResource(R.string.ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
