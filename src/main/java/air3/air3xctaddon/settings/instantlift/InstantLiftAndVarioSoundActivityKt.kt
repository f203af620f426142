/*
 * Builds the settings screen for instant lift detection and the takeoff vario sound. Two view
 * models come from the same AppStateViewModel factory: one for the main app and one for detection.
 * The detection one supplies the ready state, running state and error messages through LiveData
 * observed as Compose state. On first composition, two effects each read DataStore once: one loads
 * the stored takeoff switch value, the other loads the release_info string that sets isCal. The
 * detection switch only toggles a local flag that shows the warning dialog, and the dialog's OK
 * button or dismissal clears it again, while the takeoff switch writes DataStore and then calls
 * VarioSoundConfigHelper.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.AppStateViewModel
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.DetectionStatus
import air3.air3xctaddon.instantlift.InstantMainViewModel
import android.app.Application
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Switch and dialog state live in remember, so they survive recomposition but reset when the
 * screen leaves composition; persisted values are read again from DataStore each time it enters.
 */
@Composable
fun InstantLiftAndVarioSoundScreen(
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val dataStore = DataStoreHolder.getDataStore()

    // Both view models come from viewModel() with the same factory class, but the requested types
    // differ, so each gets its own instance in the current ViewModelStoreOwner.
    val mainActivityViewModel : MainViewModel = viewModel(
        factory = AppStateViewModel(context.applicationContext as Application, 0)
    )

    val database = remember { AppDatabase.getDatabase(context) }

    val takeoffState = remember { mutableStateOf(false) }
    val warningActivityOpened = remember { mutableStateOf(false) }
    var isCal by remember { mutableStateOf(false) }

    val viewModel: InstantMainViewModel = viewModel(
        factory = AppStateViewModel(
            context.applicationContext as Application, 1
        )
    )
    // These initial values apply only until the LiveData first emits, so until then the screen
    // reports the detector as calibrated, ready and not running.
    val appState = viewModel.appState.observeAsState(InstantMainViewModel.AppState.CALIBRATED_READY)
    val detectionStatus = viewModel.detectionStatus.observeAsState(
        DetectionStatus(0f, 0L, false, false))

    val errorMessage = viewModel.errorMessageLiveData.observeAsState(null)
    val detectionRunning by viewModel.detectionRunning.observeAsState(false)

    // Load state from DataStore
    LaunchedEffect(Unit) {
        // Only the first DataStore snapshot is read, and a missing key counts as off; later
        // changes are not observed here, which is why the switch below also sets takeoffState
        // itself.
        takeoffState.value = dataStore.data.map {
            it[VarioSoundConfigHelper.takeoffVarioTriggerKey] ?: false }.first()
    }

    LaunchedEffect(Unit) {
        // isCal is true only when the stored release_info contains the substring "3.8.8"; a
        // missing key never contains it, so isCal stays false.
        val release = dataStore.data
            .map { prefs -> prefs[stringPreferencesKey("release_info")] ?: "" }
            .first()
        isCal = release.contains("3.8.8")
    }

    // Set the flag based only on SDK and release info check
    val isSdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    // enabled needs API 29 (Q) or higher and isCal; since isCal starts false, enabled is false
    // until the release read above finishes, e.g. on API 33 with a matching release it turns true
    // only after that read.
    val enabled = isSdkSupported && isCal

    // The effect is keyed on the message, so it runs again only when the value changes; after
    // showing the toast it asks the view model to clear the message.
    LaunchedEffect(errorMessage.value) {
        errorMessage.value?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.clearErrorMessage()
        }
    }

    // Running state for the Start/Stop button comes from detectionStatus.isRunning.
    val isDetectionRunning = detectionStatus.value.isRunning

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.instant_vario_settings_title)) }) }
    ) { innerPadding ->

        // Shared ActivityCallback instance
        val warningCallback = ActivityCallback {
            // This callback is invoked both by the dialog's OK button and by its dismiss request,
            // and its only effect is closing the dialog by clearing the flag.
            warningActivityOpened.value = false
        }

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            SectionTitle(stringResource(R.string.instant_lift_title))
            // Shows the yes text when appState is CALIBRATED_READY and the no text otherwise.
            StatButton(
                answer = appState.value == InstantMainViewModel.AppState.CALIBRATED_READY,
                true,
                yesText = stringResource(R.string.instant_lift_ready_yes),
                noText = stringResource(R.string.instant_lift_ready_no)
            )

            // The checks run in order: unchecking always closes the dialog; with enabled false the
            // dialog still opens and a toast is shown; when not calibrated only a toast appears
            // and the switch stays off; otherwise the dialog opens.
            InstantLiftOptionRow(
                checked = warningActivityOpened.value,
                onCheckedChange = { checked ->
                    if (!checked) {warningActivityOpened.value = false
                    } else if (!enabled) {
                        warningActivityOpened.value = true
                        Toast.makeText(context, "Wrong system. Init alternative method requires a supported device on Android13", Toast.LENGTH_LONG).show()
                    }else if(appState.value != InstantMainViewModel.AppState.CALIBRATED_READY) {
                        Toast.makeText(context, "Please bind your barometers and start calibration", Toast.LENGTH_LONG).show()
                    } else  {
                        warningActivityOpened.value = true
                    }
                },
                text = stringResource(R.string.instant_lift_detection_switch)
            )

            // The dialog is shown while the flag is true; its OK button clears the flag.
            if (warningActivityOpened.value) {
                ShowWarningDialog(warningCallback)
            }

            // Visible only while the detector is not in CALIBRATED_READY, the same case in which
            // the status above shows its no text.
            WarningText(text = stringResource(R.string.instant_vario_alternative_warning1),
                visible = appState.value != InstantMainViewModel.AppState.CALIBRATED_READY)

            // Start/Stop button (only when calibrated)
            StartStopButton(
                onStart = { viewModel.startDetection() },
                onStop = { viewModel.stopDetection() },
                showButton = isCal,
                isRunning = isDetectionRunning
            )

            SectionTitle(
                stringResource(R.string.instant_vario_title),
                dividerTop = true
            )

            // Local state is set before launching so the switch moves at once; inside the
            // coroutine the DataStore write completes before setVarioSoundEnabled runs.
            InstantLiftOptionRow(
                checked = takeoffState.value,
                onCheckedChange = { checked ->
                    takeoffState.value = checked
                    coroutineScope.launch {
                        DataStoreHolder.getDataStore().edit { it[VarioSoundConfigHelper.takeoffVarioTriggerKey] = checked }
                        VarioSoundConfigHelper.setVarioSoundEnabled(context, checked, eventDao = AppDatabase.getDatabase(context).eventDao(), viewModel = mainActivityViewModel)
                    }
                },
                text = stringResource(R.string.instant_vario_takeoff_switch)
            )

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * The dialog takes 90 percent of the screen width and caps its text area at 60 percent of screen
 * height, e.g. 480 dp on an 800 dp tall screen. usePlatformDefaultWidth is false so the platform
 * dialog width does not override fillMaxWidth(0.9f). confirmButton is empty because the OK button
 * lives inside the content.
 */
@Composable
fun ShowWarningDialog(onDismiss: ActivityCallback) {
    val maxHeight = LocalConfiguration.current.screenHeightDp.dp * 0.6f

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        text = {
            InstantVarioWarningContent(
                maxHeight = maxHeight,
                onClick = onDismiss
            )
        },
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight(),
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    )
}
