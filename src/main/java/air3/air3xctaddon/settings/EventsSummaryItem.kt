/*
 * Shows one line of body text in a lazy list with a count of events and their display names. It
 * reads the current list from the given state, so the line is redrawn whenever that state changes.
 * Only Event items count, and events already configured in the view model are removed before the
 * string resource is formatted.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.Event
import air3.air3xctaddon.SpinnerItem
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.EventsSummaryItem(eventsState: State<List<SpinnerItem>>) {
    val events = eventsState.value
    // Counts events not already in the view model's list, skipping button, Zello, key and device-category events
    val filteredEvents = events.filterIsInstance<Event>().filter { event ->
        val eventName = event.name
        val category = event.category
        // The check against configured events matches on name only. It runs any over the whole
        // configured list again for every event.
        !MainViewModel.configuredEvents.any { it is Event && it.name == event.name } &&
                !eventName.startsWith("BUTTON_") &&
                !eventName.contains("Zello") &&
                eventName != "KeyEvent" &&
                category != "Go Pro" &&
                category != "Vario"
    }
    val eventNames = filteredEvents.map { it.displayName }
    // With no events left the second argument is empty, so only the count of 0 is shown. Names A
    // and B give "(A, B)".
    val eventNamesString = if (eventNames.isNotEmpty()) "(${eventNames.joinToString(", ")})" else ""
    
    Text(
        text = stringResource(
            R.string.total_xctrack_events_with_names,
            filteredEvents.size,
            eventNamesString
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        style = MaterialTheme.typography.body1
    )
}
