/*
 * Renders the body of a dropdown menu from a flat list of RowConfigHolder entries. HeaderItem
 * entries become bold, non-clickable section labels and EventItem entries become selectable rows.
 * Choosing a row stores its EventConfig in lastSelectedState, passes it to onSelect and then
 * closes the menu through expandedState. The caller owns both states. An empty list shows one
 * placeholder row that only closes the menu.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Declared on ColumnScope, so it can only be called where a ColumnScope receiver is available,
 * such as a dropdown menu's content lambda.
 */
@Composable
fun ColumnScope.DropdownMenuContent(
    items: List<RowConfigHolder>,
    expandedState: MutableState<Boolean>,
    onSelect: (EventConfig) -> Unit,
    lastSelectedState: MutableState<EventConfig?>
) {
    if (items.isEmpty()) {
        DropdownMenuItem(
            onClick = { expandedState.value = false },
            content = { Text("No tasks available for this profile.") }
        )
        // The early return means the scrollable column is never composed for an empty list.
        return
    }

    // heightIn caps the menu at 300 dp, and verticalScroll lets longer lists scroll inside that
    // height instead of growing the menu.
    Column(
        modifier = Modifier
            .heightIn(max = 300.dp)
            .verticalScroll(rememberScrollState())
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Entries that are neither HeaderItem nor EventItem match no branch and draw nothing.
        items.forEach { item ->
            when (item) {
                is HeaderItem -> {
                    Text(
                        item.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold)
                    )
                }

                is EventItem -> {
                    // lastSelectedState is set before onSelect runs, and the menu closes last. A
                    // null displayName is shown as "(Unnamed)".
                    DropdownMenuItem(
                        onClick = {
                            lastSelectedState.value = item.config
                            onSelect(item.config)
                            expandedState.value = false
                        },
                        content = {
                            Text(item.config.displayName ?: "(Unnamed)")
                        }
                    )
                }
            }
        }
    }
}
