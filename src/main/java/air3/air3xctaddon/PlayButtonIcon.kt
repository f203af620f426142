package air3.air3xctaddon

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * Per-task play button icon; styled by [tintFor].
 *
 * Task types that can be played with their current data are tinted in the theme's
 * primary color. Everything else renders gray.
 */
class PlayButtonIcon(val taskType: String, val taskData: String) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = stringResource(R.string.play),
            tint = tintFor()
        )
    }

    @Composable
    private fun tintFor(): Color {
        val primary = MaterialTheme.colors.primary
        val gray = Color.Gray

        // An unknown type falls to gray. Types whose data is checked turn gray only when that data
        // is empty or badly formed; the vario, Zello and GoPro commands need no data and are
        // always primary.
        return when (taskType) {
            "Sound" -> if (taskData.isNotEmpty()) primary else gray
            "SendTelegramPosition" -> if (taskData.isNotEmpty()) primary else gray
            "SendTelegramMessage" ->
                if (taskData.isNotEmpty() && taskData.contains("|") &&
                    taskData.split("|", limit = 2).let { it.all { p -> p.isNotEmpty() } }
                ) primary else gray
            "SendMessageAndPosition" ->
                if (taskData.isNotEmpty() && taskData.contains("|") &&
                    taskData.split("|", limit = 2).let { it.all { p -> p.isNotEmpty() } }
                ) primary else gray
            "LaunchApp" -> if (taskData.isNotEmpty()) primary else gray
            "ZELLO_PTT", "START_INSTANT_VARIO", "STOP_INSTANT_VARIO",
            "START_STOP_INSTANT_VARIO_TOGGLE", "TOGGLE_WEAKLIFT" -> primary
            "SafeLandingReporting" -> if (taskData.isNotEmpty()) primary else gray
            "ExportTracklog" -> if (taskData.isNotEmpty()) primary else gray
            "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TAKE_GOPRO_PHOTO",
            "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE",
            "TOGGLE_GOPRO_RECORDING", "POWER_OFF_GOPRO" -> primary
            else -> gray
        }
    }
}
