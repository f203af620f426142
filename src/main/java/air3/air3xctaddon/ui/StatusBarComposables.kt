/*
 * Builds the main screen and the dialog that asks for a folder's setup. MainStatusBar turns the
 * view model's flows into Compose state and hands four switches to a SettingsFlowCollector of the
 * settings DataStore. It also keeps seven setup flags, in the same order as setupScreens, which
 * MainScreenContent receives and SetupDialog shows and clears. Service binding runs in effects:
 * Vario once, GoPro again each time the third switch changes, and unbinding when the screen leaves
 * composition. The selected folder name drives the title, the back arrow, the add button and which
 * rows are shown.
 */
@file:JvmName("StatusBarComposables")

package air3.air3xctaddon.ui

import air3.air3xctaddon.AppStateViewModel
import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.RowButtonsContent
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The main screen (MainContentLambda calls it): the app bar with the add button of an open folder and
 * the menu (DropdownMenuContent), then MainScreenContent: the folder tiles (SectionItemContent, FolderClickAction) or
 * the open folder's event-to-action rows (EventConfigContent), which move by dragging (ItemDragHandler).
 */
@Composable
fun MainStatusBar(viewModel: MainViewModel?, activity: MainActivity) {
    // A passed-in view model wins; otherwise one is made through the AppStateViewModel factory for
    // the current ViewModelStoreOwner.
    val vm = viewModel ?: viewModel(factory = AppStateViewModel(activity.application, 0))
    // Delegated, so configs is the list itself, while tasks below stays a State object and is
    // passed on as one.
    val configs by vm.eventConfigs.collectAsState()
    val tasks = vm.tasks.collectAsState()
    // Null means the folder tiles are shown; a folder name means that folder is open, and the back
    // arrow sets it back to null.
    val selected = remember { mutableStateOf<String?>(null) }
    val menuOpen = remember { mutableStateOf(false) }
    // Feature switches and the "folder needs setup first" flags that FolderClickAction raises.
    val enabled = List(4) { remember { mutableStateOf(false) } }
    // Index i here belongs to setupScreens[i] in SetupDialog, so the two lists must keep the same
    // length and order.
    val missing = List(7) { remember { mutableStateOf(false) } }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once and runs until the screen leaves composition,
        // which cancels it.
        DataStoreHolder.getDataStore().data.collect(SettingsFlowCollector(enabled[0], enabled[1], enabled[2], enabled[3]))
    }
    // The screen binds (and starts) VarioService, and GoProService while GoPro is enabled; both are
    // unbound when it leaves.
    val instantViewModel: InstantMainViewModel = viewModel()
    val varioService = remember { mutableStateOf<VarioService?>(null) }
    val varioBound = remember { mutableStateOf(false) }
    // The connections are remembered so the same objects reach both the bind and the later unbind,
    // which Android matches by connection object.
    val varioConnection = remember { VarioServiceConnection(instantViewModel, varioService, varioBound) }
    val goPro = remember { mutableStateOf<GoProService?>(null) }
    val goProBound = remember { mutableStateOf(false) }
    val goProConnection = remember { GoProServiceConnection(goPro, goProBound) }
    LaunchedEffect(Unit) { BindVarioServiceEffect(activity, varioConnection) }
    // Keyed on enabled[2], so the effect is cancelled and relaunched each time that switch flips.
    LaunchedEffect(enabled[2].value) { GoProBindingEffect(activity, goProConnection, enabled[2], goProBound, goPro) }
    // The Unit key keeps recompositions from disposing it; its cleanup runs only when the screen
    // leaves composition.
    DisposableEffect(Unit) { ServiceUnbindEffect(activity, varioConnection, goProConnection, varioBound, goProBound) }
    // Read once per recomposition; the title, back arrow, add button, filtered rows and setup
    // dialog all follow this value.
    val folder = selected.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (folder == null) stringResource(R.string.app_name) else FolderLabel.localizedName(folder)) },
                navigationIcon = if (folder == null) null else {
                    { IconButton(onClick = { selected.value = null }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }
                },
                actions = {
                    if (folder != null) {
                        // Only shown inside a folder, so each new row gets the open folder's name
                        // as its group.
                        IconButton(onClick = { vm.addEventConfig(folder) }, modifier = Modifier.testTag("add_row")) {
                            Icon(Icons.Default.Add, stringResource(R.string.add_config))
                        }
                    }
                    DropdownMenuContent(menuOpen, activity)(this, currentComposer, 0)
                }
            )
        }
    ) { padding ->
        // The body is MainScreenContent: the folder tiles (SectionItemContent) or the open folder's rows
        // (MainScreenLazyListContent), over the close-app button or the main-screen and add buttons.
        val events = vm.events.collectAsState()
        // Null means no row is being dragged; dragOffset holds the drag distance in pixels.
        val dragged = remember { mutableStateOf<Int?>(null) }
        val dragOffset = remember { mutableStateOf(0f) }
        val noService = remember { mutableStateOf<Any?>(null) }
        val addRequest = remember { mutableStateOf<Any?>(false) }
        // One row's height in pixels for the current density, used by the drag logic; at density
        // 2.0 this is 240 px.
        val rowHeight = with(LocalDensity.current) { 120.dp.toPx() }
        // The rows passed on are those whose configGroup equals the open folder's name, the stored
        // key that FolderLabel leaves untranslated.
        MainScreenContent(selected, activity, configs, tasks, missing[0], enabled[0], missing[1], enabled[1], missing[2],
            missing[3], missing[4], enabled[3], missing[5], enabled[2], missing[6], configs.filter { it.configGroup == folder },
            instantViewModel, events, vm, rowHeight, dragOffset, dragged, noService, noService, addRequest)(padding)
        // MainScreenContent raises addRequest. The effect clears it before adding, so on the next
        // recomposition the branch leaves composition and no second row is added; a later request
        // re-enters the branch and launches again.
        if (addRequest.value == true && folder != null) {
            LaunchedEffect(Unit) { addRequest.value = false; vm.addEventConfig(folder) }
        }
        // The setup dialog only appears over the folder tiles, not inside an open folder.
        if (folder == null) SetupDialog(activity, missing)
    }
}

/**
 * Kinds of RowButtonsContent (the button opening the setup screen, through MenuNavigationAction
 * 13, 4 ... 9) of each folder FolderClickAction may refuse to open.
 */
private val setupScreens = listOf("App launch" to 8, "Vario" to 2, "Zello" to 3, "Telegram" to 4,
    "Safe Landing Reporting" to 5, "Tracklog export" to 6, "Go Pro" to 7)

/**
 * Shows one dialog for the first raised setup flag; cancel, dismiss or the RowButtonsContent
 * button (given the flag) can clear it, and the next raised flag, if any, is shown after that.
 */
@Composable
private fun SetupDialog(context: Context, missing: List<MutableState<Boolean>>) {
    // Example: with only missing[3] raised, index is 3, giving "Telegram" and kind 4.
    val index = missing.indexOfFirst { it.value }
    if (index < 0) return
    val (name, kind) = setupScreens[index]
    AlertDialog(
        onDismissRequest = { missing[index].value = false },
        text = { Text(stringResource(R.string.folder_needs_setup, FolderLabel.localizedName(name))) },
        confirmButton = { RowButtonsContent(context, missing[index], kind).invoke(currentComposer, 0) },
        dismissButton = {
            TextButton(onClick = { missing[index].value = false }) { Text(stringResource(android.R.string.cancel)) }
        }
    )
}
