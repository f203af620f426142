/*
 * Builds the GoPro settings screen by reading the enable flag and saved camera details from
 * DataStore into remembered states. It wires those states into the toggle, scan and selection
 * handlers, and shows two dialogs driven by state those handlers set. Preference changes flow in
 * through the DataStore collection and initializeUiState, while user actions flow out through
 * GoProActionHandler and StartBleScanAction. A lifecycle observer bumps a counter on each resume,
 * and that counter is passed to the screen content.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.RowConfig.RowButtonsContent
import air3.air3xctaddon.Export.ActionLambda
import air3.air3xctaddon.Export.ExportFormComposables
import air3.air3xctaddon.Export.StateResetAction
import air3.air3xctaddon.RowConfig.RowConfigAction
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.settings.DiscoveredGoProInfo

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import air3.air3xctaddon.R

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Scaffold
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Composable UI for GoPro settings configuration.
 */
@Composable
fun GoProConfigurationScreen(bluetoothAdapter: BluetoothAdapter?, requestEnableBluetooth: GoProBluetoothAction, isDevicePaired: RowConfigAction) {
    val context = LocalContext.current
    val dataStore = DataStoreHolder.getDataStore()
    // The same key is given to the toggle handler, so the switch writes the value this screen
    // reads.
    val dataStoreKey = booleanPreferencesKey("enable_go_pro")
    // Starts from empty preferences, so until DataStore first emits every state below keeps its
    // default.
    val dataStoreState = dataStore.data.collectAsState(initial = emptyPreferences())
    val coroutineScope = rememberCoroutineScope()

    // State
    val isGoProEnabled = remember { mutableStateOf(false) }
    val isScanning = remember { mutableStateOf(false) }
    val discoveredDevices = remember { mutableStateOf<List<GoProDevice>>(emptyList()) }
    val selectedGoProAddress = remember { mutableStateOf<String?>(null) }
    val selectedGoProName = remember { mutableStateOf<String?>(null) }
    val selectedGoProModel = remember { mutableStateOf<String?>(null) }
    val persistedDevices = remember { mutableStateOf<List<DiscoveredGoProInfo>>(emptyList()) }

    // Load preferences and persisted devices
    LaunchedEffect(dataStoreState.value) {
        initializeUiState(dataStoreKey, dataStoreState, isGoProEnabled, selectedGoProAddress, selectedGoProName, selectedGoProModel, persistedDevices)
    }

    val showBluetoothDialog = remember { mutableStateOf(false) }
    val unpairedGoProName = remember { mutableStateOf<String?>(null) } // Name of GoPro that needs OS pairing
    val refreshTrigger = remember { mutableStateOf(0) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Kind 0 increments refreshTrigger on every ON_RESUME; the observer is removed when the owner
    // changes or the screen leaves composition, so observers do not pile up.
    DisposableEffect(key1 = lifecycleOwner) {
        val lifecycleEventAdapter = LifecycleEventAdapter(refreshTrigger, 0)
        lifecycleOwner.lifecycle.addObserver(lifecycleEventAdapter)
        onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleEventAdapter) }
    }

    // Rebuilt on each recomposition, but it only refers to the remembered states and scope, so
    // every copy changes the same state.
    val handleGoProToggle = GoProActionHandler(bluetoothAdapter, coroutineScope, showBluetoothDialog, dataStore, context, dataStoreKey, isGoProEnabled)

    // Scan for GoPro devices
    val startScan = StartBleScanAction(bluetoothAdapter, context, requestEnableBluetooth, coroutineScope, isScanning, discoveredDevices, persistedDevices)
    // Sets unpairedGoProName for a camera the OS has not paired, which opens the pairing dialog
    // below; otherwise it stores the selection directly.
    val selectGoPro = GoProActionHandler(isDevicePaired, coroutineScope, unpairedGoProName, selectedGoProAddress, selectedGoProName, selectedGoProModel, context)
    Scaffold(topBar = GoProComposableSingletons.topBar, content = { paddingValues -> GoProScreenContent2(bluetoothAdapter, startScan, handleGoProToggle, isGoProEnabled, isScanning, context, discoveredDevices, persistedDevices, refreshTrigger, selectGoPro, selectedGoProAddress, selectedGoProName, coroutineScope, selectedGoProModel, dataStore, dataStoreKey)(paddingValues) })
    // Bluetooth enable dialog
    if (showBluetoothDialog.value) {
        // Shown while handleGoProToggle has raised the flag; the confirm action is remembered per
        // requestEnableBluetooth, so a new callback gets a new action.
        AlertDialog(onDismissRequest = remember { StateResetAction(18, showBluetoothDialog) }, confirmButton = { TextButton(onClick = remember(requestEnableBluetooth) { ActionLambda(1, requestEnableBluetooth, showBluetoothDialog) }, content = GoProComposableSingletons.lambda7) }, dismissButton = { ExportFormComposables(4, showBluetoothDialog).invoke(currentComposer, 0) }, title = GoProComposableSingletons.bluetoothDialogTitle, text = GoProComposableSingletons.bluetoothDialogText)
    }

    // OS pairing dialog
    if (unpairedGoProName.value != null) {
        // Shown while a camera name is waiting for OS pairing; the platform default width is
        // turned off so the dialog can take half the screen width, with 24dp of horizontal padding
        // inside that.
        AlertDialog(properties = DialogProperties(usePlatformDefaultWidth = false), onDismissRequest = remember { StateResetAction(19, unpairedGoProName) }, confirmButton = { RowButtonsContent(context, unpairedGoProName, 1).invoke(currentComposer, 0) }, dismissButton = { ExportFormComposables(3, unpairedGoProName).invoke(currentComposer, 0) }, title = GoProComposableSingletons.pairingDialogTitle, text = { PairingInstructionsText(unpairedGoProName) }, modifier = Modifier.fillMaxWidth(0.5f).padding(horizontal = 24.dp))
    }
}
