/*
 * Draws the stop icon for a task row. Its tint reads mediaPlayer.isPlaying only during
 * composition. MediaPlayer is not Compose state, so the tint changes only when the caller
 * recomposes this icon. A null player always gives gray.
 */
package air3.air3xctaddon

import android.media.MediaPlayer
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * Per-task stop button icon: primary tint while a Sound task's player is playing, gray otherwise.
 */
class StopButtonIcon(val taskType: String, val mediaPlayer: MediaPlayer?) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Stop,
            contentDescription = stringResource(R.string.stop),
            tint = if (taskType == "Sound" && mediaPlayer?.isPlaying == true) MaterialTheme.colors.primary else Color.Gray
        )
    }
}
