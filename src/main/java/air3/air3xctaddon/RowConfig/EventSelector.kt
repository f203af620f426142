/*
 * Draws a full-width button showing the selected event, with a dropdown of available events
 * anchored below it in the same box. A single remembered expanded flag ties the two together. Both
 * the button click and the menu dismiss pass that flag to StateResetAction, each with its own mode
 * number. The menu content receives the same flag along with the selection callback.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.Export.StateResetAction
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable fun showEventMenu(selectedEvent: String, availableEvents: List<air3.air3xctaddon.SpinnerItem>, onEventSelected: (String) -> Unit, modifier: Modifier) {
    // The flag starts false so the menu opens closed, and remember keeps its value across
    // recompositions.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Button(onClick = StateResetAction(12, expanded), modifier = Modifier.fillMaxWidth().focusable()) { ButtonTextContent(selectedEvent)(this, null, null) }
        // The menu is capped at 300 dp tall however many events are listed.
        DropdownMenu(expanded = expanded.value, onDismissRequest = StateResetAction(13, expanded),
            modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp)) { DropdownMenuContent2(availableEvents, onEventSelected, expanded)(this, null, null) } } }
