/*
 * Builds the scrollable body of a dropdown from a flat list of spinner items. Categories are drawn
 * as styled headers and events as clickable entries. The column is capped at 300 dp and scrolls
 * past that height. Each event's click handler is an AppLogger built from the selection callback,
 * the event and the shared expanded state. The entry text itself is drawn by
 * DropdownItemTextContent.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.Category
import air3.air3xctaddon.Event
import air3.air3xctaddon.SpinnerItem

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class DropdownMenuContent2(
    private val items: List<SpinnerItem>,
    private val onItemSelected: (String) -> Unit,
    private val expanded: MutableState<Boolean>
) {
    @Composable operator fun invoke(a: Any?, b: Any?, c: Any?): Unit {
        Column(
            modifier = Modifier
                .heightIn(max = 300.dp)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
        ) {
            // Items appear in list order, and an item that is neither a Category nor an Event
            // produces no output.
            for (entry in items) {
                // Categories are headers; top-level ones are bold and darker.
                if (entry is Category) {
                    // A level 0 header gets 8 dp of top padding, bold weight and the first colour;
                    // deeper headers get 4 dp, semibold weight and the second colour. Every header
                    // is indented 16 dp per level.
                    Text(
                        text = entry.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = (entry.level * 16).dp,
                                top = if (entry.level == 0) 8.dp else 4.dp,
                                end = 8.dp,
                                bottom = 4.dp
                            ),
                        style = MaterialTheme.typography.subtitle1.copy(
                            color = Color(if (entry.level == 0) 0xFF1565C0 else 0xFF1976D2),
                            fontWeight = if (entry.level == 0) FontWeight.Bold else FontWeight.SemiBold
                        )
                    )
                    continue
                }
                if (entry is Event) {
                    // The handler is keyed on the callback and the entry, so it is rebuilt only
                    // when one of them changes; expanded is not a key, so it is captured from the
                    // first composition.
                    val onClick = remember(onItemSelected, entry) {
                        AppLogger(onItemSelected, entry, expanded, 1)
                    }
                    DropdownMenuItem(onClick = { onClick() }) {
                        // The scope, the current composer and 0 fill the content class's
                        // three-argument invoke, which reads none of them.
                        DropdownItemTextContent(entry).invoke(this, currentComposer, 0)
                    }
                }
            }
        }
    }
}
