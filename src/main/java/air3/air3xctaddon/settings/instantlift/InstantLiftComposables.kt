/*
 * Provides the building blocks and the screen of the instant lift and vario sound activity. The
 * small composables are a section title, a coloured status line, a switch row, a warning and a
 * start/stop button. The screen composable gets both view models through factories, loads the
 * enable flag and device state in one-time effects, and shows toasts whenever the error message
 * changes. Its layout stacks the scrollable screen above the settings content and can show a
 * warning dialog. It holds screen state for the enable flag, the device check, the version dialog
 * and the warning, and passes it down by reference to the content.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.AppStateViewModel
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.InstantMainViewModel
import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/** A section heading, with a divider above it when [dividerTop] is set. */
@Composable
fun SectionTitle(text: String, dividerTop: Boolean = false) {
    Column(Modifier.fillMaxWidth()) {
        if (dividerTop) Divider(Modifier.padding(bottom = 8.dp))
        Text(text, style = MaterialTheme.typography.h6, fontWeight = FontWeight.Bold)
    }
}

/** A status line: [yesText] in green when [answer] holds, else [noText] in red (plain colour unless [colored]). */
@Composable
fun StatButton(answer: Boolean, colored: Boolean, yesText: String, noText: String) {
    Text(
        text = if (answer) yesText else noText,
        color = if (!colored) MaterialTheme.colors.onSurface else if (answer) Color(0xFF2E7D32) else MaterialTheme.colors.error,
        style = MaterialTheme.typography.body1
    )
}

/** A labelled switch row. */
@Composable
fun InstantLiftOptionRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, text: String) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), style = MaterialTheme.typography.body1)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** A warning in the error colour, shown only when [visible]. */
@Composable
fun WarningText(text: String, visible: Boolean) {
    if (visible) Text(text, color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
}

/** Starts detection, or stops it while [isRunning]; nothing is shown unless [showButton]. */
@Composable
fun StartStopButton(onStart: () -> Unit, onStop: () -> Unit, showButton: Boolean, isRunning: Boolean) {
    // Returns before emitting anything, so a hidden button takes no space.
    if (!showButton) return
    Button(
        onClick = if (isRunning) onStop else onStart,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(backgroundColor = if (isRunning) Color.Red else Color(0xFF2E7D32), contentColor = Color.White)
    ) {
        Text(stringResource(if (isRunning) R.string.instant_lift_stop_detection else R.string.instant_lift_start_detection))
    }
}

/** The vario test button: stops detection while it runs ([isRed]), else starts it. */
class InstantLiftToggleAction(val isRed: Boolean, val viewModel: InstantMainViewModel) : () -> Unit {
    override fun invoke() = if (isRed) viewModel.stopDetection() else viewModel.startDetection()
}

/**
 * The activity's screen: the instant lift and vario settings above the enable switch, the vario test
 * button and the buttons to the sound and lift detection configurations.
 */
@Composable
fun InstantLiftScreenContent(activity: InstantLiftAndVarioSoundActivity) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dataStore = DataStoreHolder.getDataStore()
    // viewModel returns the model already held by the activity's store when there is one; the
    // factory is only used the first time.
    val mainViewModel: MainViewModel = viewModel(factory = AppStateViewModel(activity.application, 0))
    val instantMainViewModel: InstantMainViewModel = viewModel(factory = ActivityCallback(activity).createViewModel())
    val isEnabledState = remember { mutableStateOf(false) }
    val isAir3State = remember { mutableStateOf(false) }
    val showVersionDialog = remember { mutableStateOf(false) }
    val showWarning = remember { mutableStateOf(false) }
    // Until the LiveData delivers a value, the state reads as ERROR.
    val appState = instantMainViewModel.appState.observeAsState(InstantMainViewModel.AppState.ERROR)
    val toastMessage = instantMainViewModel.errorMessageLiveData.observeAsState(null)
    // A missing status counts as not running.
    val isRunning = instantMainViewModel.detectionStatus.observeAsState(null).value?.isRunning == true
    // True on API level 33 (TIRAMISU) and later.
    val isAndroid13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    // Keyed on Unit, the effect runs once when the screen enters composition and is not restarted
    // on recomposition.
    LaunchedEffect(Unit) { with(VarioEnabledLoader(dataStore, isEnabledState)) { invoke() } }
    LaunchedEffect(Unit) {
        with(DeviceStatusSetup(context, dataStore, AppDatabase.getDatabase(context), mainViewModel, isAir3State)) { invoke() }
    }
    // Restarts each time the message changes; the same message twice in a row does not restart it,
    // because the key is equal.
    LaunchedEffect(toastMessage.value) { with(ToastMessageEffect(toastMessage, context, instantMainViewModel)) { invoke() } }

    Column(Modifier.fillMaxSize()) {
        // The weight gives this box all height left over after the content box below it has been
        // measured.
        Box(Modifier.weight(1f)) { InstantLiftAndVarioSoundScreen(onBack = { activity.finish() }) }
        // Unbounded wrapContentHeight lets the settings content measure at its full height, even
        // beyond the incoming constraints.
        Box(Modifier.wrapContentHeight(unbounded = true)) {
            InstantLiftAndVarioSoundContent(
                isAndroid13, isAndroid13 && isAir3State.value, isRunning, isEnabledState, scope, showVersionDialog,
                context, mainViewModel, { showWarning.value = true }, isAir3State, appState, instantMainViewModel
            ).content(PaddingValues(0.dp))
        }
    }
    // The warning dialog is shown after the column whenever the flag is set; its callback clears
    // the flag.
    if (showWarning.value) ShowWarningDialog(ActivityCallback(activity) { showWarning.value = false })
}
