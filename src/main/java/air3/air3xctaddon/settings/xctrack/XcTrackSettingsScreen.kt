/*
 * Composes the add-event screen from state held here. The form fields and the error text live in
 * remembered states passed down to AddEventScreen, while the event list comes from the view
 * model's flow.
 */
@file:JvmName("XcTrackSettingsScreen")

package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.Category
import air3.air3xctaddon.MainViewModel
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The add-event screen: the app bar over AddEventScreen, which gets the view model's events, its
 * categories for the menu and the form's state.
 */
@Composable
fun Screen() {
    val context = LocalContext.current
    val viewModel: MainViewModel = viewModel()
    val eventsState = viewModel.events.collectAsState()
    val scope = rememberCoroutineScope()
    val menuExpanded = remember { mutableStateOf(false) }
    val selectedCategory = remember { mutableStateOf("") }
    val inputText = remember { mutableStateOf("") }
    val errorText = remember { mutableStateOf<String?>(null) }
    // Keyed on the view model, so the load runs once per instance rather than on each
    // recomposition.
    LaunchedEffect(viewModel) { loadViewModel(viewModel) }
    // Recomputed on every recomposition, so the category menu follows changes to the events flow;
    // only Category items are kept.
    val categories = ArrayList(eventsState.value.filterIsInstance<Category>())
    Scaffold(
        topBar = { XCTrackComposables.appBar.invoke(currentComposer, 0) },
        content = { AddEventScreen(ArrayList(categories), menuExpanded, selectedCategory, inputText, scope, viewModel, context, errorText, eventsState).invoke(it) }
    )
}
