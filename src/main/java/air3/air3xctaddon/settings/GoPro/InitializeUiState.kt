/*
 * Loads the GoPro settings screen state in one pass. The enabled flag comes from the DataStore
 * preferences snapshot, while the selected address, name and model and the list of discovered
 * devices come from SettingsRepository. Each value is written straight into its Compose state,
 * replacing what was there, and the result is logged.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.DiscoveredGoProInfo
import air3.air3xctaddon.settings.SettingsRepository

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

internal fun initializeUiState(
    ENABLED_KEY: Preferences.Key<Boolean>,
    preferences: State<Preferences>,
    enabled: MutableState<Boolean>,
    selectedAddress: MutableState<String?>,
    selectedName: MutableState<String?>,
    selectedModel: MutableState<String?>,
    discoveredGoPros: MutableState<List<DiscoveredGoProInfo>>
) {
    Log.d("GoProConfigScreen", "Initializing UI state...")

    // Read the enabled flag from DataStore, disabled when not set
    val isEnabledFromDataStore = preferences.value[ENABLED_KEY] ?: false
    
    enabled.value = isEnabledFromDataStore
    
    val savedAddress = SettingsRepository.getSelectedGoProAddress()
    selectedAddress.value = savedAddress
    
    val savedName = SettingsRepository.getSelectedGoProName()
    selectedName.value = savedName
    
    // Load model
    val savedModel = SettingsRepository.getSelectedGoProModel()
    selectedModel.value = savedModel
    
    // Load discovered GoPro devices
    val discoveredDevices = SettingsRepository.getDiscoveredGoPros()
    // Replaces the whole list instead of merging it with devices already in the state.
    discoveredGoPros.value = discoveredDevices

    Log.d("GoProConfigScreen", "UI initialized: enabled=${enabled.value}, selected=${selectedName.value}")
}
