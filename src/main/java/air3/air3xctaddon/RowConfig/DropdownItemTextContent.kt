/*
 * Composable content that shows an event's display name, indented 16 dp for each nesting level, so
 * level 2 starts 32 dp in.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.Event

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DropdownItemTextContent(
    private val item: Event
) {
    /**
     * None of the three arguments is read.
     */
    @Composable operator fun invoke(a: Any?, b: Any?, c: Any?): Unit {
        // Indent the entry according to its nesting level.
        Text(
            text = item.displayName,
            modifier = Modifier.padding(start = (item.level * 16).dp)
        )
    }
}
