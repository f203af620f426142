/*
 * Draws one list item as a full-width card in the theme's surface colour, with
 * ExportTracklogButtonContent.surfaceCardContent as the card's body. It keeps no state of its own,
 * so the card changes only with the theme or that content.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object EventInsertRunnable
{
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val modifier = Modifier.fillMaxWidth()
        val color = MaterialTheme.colors.surface
        val factory = ExportTracklogButtonContent.surfaceCardContent
        Card(
            modifier = modifier,
            backgroundColor = color,
            content = factory
        )
    }
}
