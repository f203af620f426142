/*
 * Draws a horizontal Material divider with 16 dp of padding above and below, meant as a lazy-list
 * item; the LazyItemScope argument is not used.
 */
package air3.air3xctaddon.settings.GoPro

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object GoProDividerItem {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Divider(
            modifier = Modifier.padding(vertical = 16.dp)
        )
    }
}
