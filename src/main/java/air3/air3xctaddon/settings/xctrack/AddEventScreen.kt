/*
 * Builds a scrollable Compose form for adding custom XCTrack events: pick a category from a
 * dropdown, type a name, save it, and see user-created events listed with a delete button each.
 * The class is itself a composable function of PaddingValues, so it can be passed wherever such
 * content is expected. All state lives in MutableState objects owned by the caller. The screen
 * reads them during composition, so any change recomposes it, and it hands the same objects to the
 * click actions. The dropdown takes its entries from the events list, while the list below comes
 * from eventsState.
 */
package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.Event
import air3.air3xctaddon.SpinnerItem as ListEntry
import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.RowLabelContent
import air3.air3xctaddon.RowConfig.StateSetterLambda
import air3.air3xctaddon.settings.GoPro.GoProMenuContent

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

/**
 * Represents the screen displayed to the users when they need to create additional XCTrack events
 * of the type [Event].
 *
 * @param events Entries offered in the category dropdown menu.
 */
class AddEventScreen(
    val events: ArrayList<ListEntry>,
    val menuExpanded: MutableState<Boolean>,
    val selectedCategory: MutableState<String>,
    val inputText: MutableState<String>,
    val scope: CoroutineScope,
    val viewModel: MainViewModel,
    val context: Context,
    val errorText: MutableState<String?>,
    val eventsState: State<List<ListEntry>>
) : @Composable (PaddingValues) -> Unit {
    /**
     * Builds the whole form on each composition. Caller padding is applied first, then a further
     * 16 dp, and everything sits in one vertically scrolling column.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no categories, a retry hint appears and the dropdown button below is disabled,
            // because both checks read the same events list.
            if (events.isEmpty()) Text(
                stringResource(R.string.no_categories_retry),
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colors.error
            )
            // adds the list of categories where the event can be added
            Box(contentAlignment = Alignment.TopStart) {
                // The click action is wrapped in remember so the same instance is kept across
                // recompositions instead of being rebuilt each time.
                Button(
                    onClick = remember { MenuStateAction(0, menuExpanded as MutableState<Any?>) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = events.isNotEmpty(),
                    content = { RowLabelContent(6, selectedCategory) }
                )
                // The menu is visible exactly while menuExpanded holds true, and its height is
                // capped at 300 dp. It shares menuExpanded and selectedCategory with the button
                // above, so a choice made here shows up in the button's label.
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = remember { MenuStateAction(1, menuExpanded as MutableState<Any?>) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 300.dp),
                    content = GoProMenuContent(
                        events,
                        menuExpanded,
                        selectedCategory,
                        1
                    )
                )
            }

            // The field shows inputText and sends edits back into it through a remembered setter,
            // so the typed name survives recomposition.
            OutlinedTextField(
                value = inputText.value,
                onValueChange = remember { StateSetterLambda(18, inputText as MutableState<Any?>) },
                modifier= Modifier.fillMaxWidth(),
                label = { XCTrackComposables.name.invoke(currentComposer, 0) },
                singleLine = true
            )

            // Button to save your event.
            Button(
                onClick = AddEventAction(
                    scope,
                    selectedCategory,
                    inputText,
                    viewModel,
                    context,
                    errorText
                ),
                modifier = Modifier.fillMaxWidth(),
                enabled = selectedCategory.value.isNotEmpty() && inputText.value.isNotEmpty(),
                content = XCTrackExtraSlots.saveSlot
            )
            // show the error message
            errorText.value?.let {
                // This text is shown only while errorText is non-null, and errorText is the same
                // state object handed to the save action. A non-null empty string still takes up
                // an empty padded row.
                Text(
                    it,
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colors.error
                )
            }
            // display the events added by the user
            val allEvents = eventsState.value.filterIsInstance<Event>()
            // Two filters decide which events count as user events. The first drops any event
            // whose name matches a predefined Event. The second drops names starting with
            // "BUTTON_", names containing "Zello", the name "KeyEvent", and the categories "Go
            // Pro" and "Vario". For example, "BUTTON_1" is hidden, while a custom event with a
            // null category passes both category checks.
            val userEvents = allEvents.filter { ev -> MainViewModel.predefinedEvents.none { predefined -> predefined is Event && predefined.name == ev.name } }
                .filter { e -> !e.name.startsWith("BUTTON_") && !e.name.contains("Zello") &&
                    e.name != "KeyEvent" && e.category != "Go Pro" && e.category != "Vario" }

            // The heading and rows are shown only when at least one event survives the filters.
            if (userEvents.isNotEmpty()) {
                Text(
                    stringResource(R.string.added_xctrack_events_title),
                    modifier= Modifier.padding(top = 16.dp),
                    style = MaterialTheme.typography.h6
                )
                // Each surviving event gets one row, and every composition builds a fresh delete
                // action bound to that event.
                userEvents.forEach { event ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label is given weight 1f so it fills the spare width and keeps the
                        // delete button at the right edge.
                        val displayName = event.displayName
                        // A null category is shown with the "others" label, so events that passed
                        // the filters without a category still display one.
                        val categoryName = event.category ?: stringResource(R.string.category_others)
                        Text(
                            stringResource(R.string.event_display_with_category, displayName, categoryName),
                            modifier = Modifier.weight(1f)
                        )
                        // button to delete a created event
                        IconButton(
                            onClick = DeleteEventAction(scope, viewModel, event, context),
                            content = { DeleteEventIcon(event).invoke(currentComposer, 0) }
                        )
                    }
                }
            }
        }
    }
}
