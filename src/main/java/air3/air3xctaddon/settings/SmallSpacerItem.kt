/*
 * Adds a fixed 4 dp vertical gap as a lazy list item, half the height of the regular spacer item.
 */
package air3.air3xctaddon.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SmallSpacerItem() {
    Spacer(Modifier.height(4.dp))
}
