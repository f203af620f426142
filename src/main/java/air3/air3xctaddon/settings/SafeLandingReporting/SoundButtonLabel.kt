package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

/** Label content for the sound-selection button. */
class SoundButtonLabel(
    private val soundFile: MutableState<String>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Falls back to the generic prompt while no sound file is chosen.
        Text(
            text = if (soundFile.value.isEmpty()) stringResource(R.string.select_sound) else soundFile.value,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
