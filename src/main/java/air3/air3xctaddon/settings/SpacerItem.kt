/*
 * Adds a fixed 8 dp vertical gap as a lazy list item, twice the height of the small spacer item.
 */
package air3.air3xctaddon.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SpacerItem() {
    Spacer(Modifier.height(8.dp))
}
