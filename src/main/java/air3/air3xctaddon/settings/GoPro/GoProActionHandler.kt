/*
 * Serves as one callback type for two actions on the GoPro settings screen, picked by which
 * constructor built it: kind 0 handles the enable switch and kind 1 handles a tap on a discovered
 * camera. Both constructors load the same generic fields, whose types differ by kind, and invoke
 * casts them back on each call, so a field's meaning depends on kind. The toggle path either
 * raises the Bluetooth dialog flag or saves the new value off the main thread. The selection path
 * either starts OS pairing through a name state or writes the chosen camera to state and
 * SettingsRepository.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.RowConfig.RowConfigAction
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.settings.SettingsRepository

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Any argument type is accepted because kind 0 expects a Boolean and kind 1 a GoProDevice; passing
 * the other type throws ClassCastException inside invoke.
 */
class GoProActionHandler : (Any?) -> Unit {
    /**
     * Set to 0 or 1 only by the two constructors; invoke treats every value other than 0 as the
     * selection path.
     */
    val kind: Int
    val target: Any?
    val scope: CoroutineScope
    /**
     * primaryState holds the Bluetooth dialog flag for kind 0 and the unpaired camera name for
     * kind 1; secondaryState holds the enabled flag for kind 0 and the selected address for kind
     * 1.
     */
    val primaryState: MutableState<*>
    val secondaryState: MutableState<*>
    /**
     * tertiary and quaternary hold the DataStore and the preference key for kind 0, but the
     * selected name and model states for kind 1.
     */
    val tertiary: Any?
    val quaternary: Any?
    val context: Context

    /**
     * Builds the kind 1 handler; isDevicePaired is called with a device address and its result
     * must be a Boolean.
     */
    constructor(
        isDevicePaired: RowConfigAction,
        scope: CoroutineScope,
        unpairedGoProName: MutableState<String?>,
        selectedGoProAddress: MutableState<String?>,
        selectedGoProName: MutableState<String?>,
        selectedGoProModel: MutableState<String?>,
        context: Context
    ) {
        kind = 1
        target = isDevicePaired
        this.scope = scope
        primaryState = unpairedGoProName
        secondaryState = selectedGoProAddress
        tertiary = selectedGoProName
        quaternary = selectedGoProModel
        this.context = context
    }

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val bluetoothAdapter = target as BluetoothAdapter?
                @Suppress("UNCHECKED_CAST")
                val dataStore = tertiary as DataStore<Preferences>
                @Suppress("UNCHECKED_CAST")
                val enableGoProKey = quaternary as Preferences.Key<Boolean>
                val enabled = p0 as Boolean

                // The dialog is shown only when turning the switch on while an adapter exists but
                // is switched off; turning it off, or having no adapter at all, goes straight to
                // saving, and while the dialog is up the stored setting is left unchanged.
                if (enabled && bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                    // Bluetooth is not enabled, show dialog.
                    @Suppress("UNCHECKED_CAST")
                    (primaryState as MutableState<Boolean>).value = true
                } else {
                    // Only update preference (on/off) when we don't show the dialog
                    scope.launch(Dispatchers.IO) {
                        // Runs on Dispatchers.IO so the DataStore write does not block the UI
                        // thread; the enabled state is handed over together with the new value.
                        @Suppress("UNCHECKED_CAST")
                        applyGoProToggle(dataStore, context, enabled, enableGoProKey, secondaryState as MutableState<Boolean>)
                    }
                }
                return
            }
            else -> {
                val isDevicePaired = target as RowConfigAction
                val device = p0 as GoProDevice
                val deviceModel = device.model
                // A device without an address is ignored entirely, since both the pairing check
                // and the saved selection rely on it; a device without a name is shown and saved
                // under its address.
                val deviceAddress = device.address ?: return
                val deviceName = device.name ?: deviceAddress

                // Check if device is already paired
                if (!(isDevicePaired.invoke(deviceAddress) as Boolean)) {
                    // Device not paired, show pairing dialog
                    @Suppress("UNCHECKED_CAST")
                    (primaryState as MutableState<String?>).value = deviceName
                } else {
                    // Device already paired, select it directly
                    @Suppress("UNCHECKED_CAST")
                    (secondaryState as MutableState<String?>).value = deviceAddress
                    @Suppress("UNCHECKED_CAST")
                    (tertiary as MutableState<String?>).value = deviceName
                    @Suppress("UNCHECKED_CAST")
                    (quaternary as MutableState<String?>).value = deviceModel.name

                    // The selection is saved as well as kept in Compose state, so it outlives this
                    // screen; the model is stored by its name.
                    SettingsRepository.saveSelectedGoProAddress(deviceAddress)
                    SettingsRepository.saveSelectedGoProName(deviceName)
                    SettingsRepository.saveSelectedGoProModel(deviceModel.name)

                    // Launched in the screen scope after the saves, so invoke returns without
                    // waiting for the announcement.
                    scope.launch {
                        announceGoProSelection(context, device)
                    }

                    Log.d("GoProConfigScreen", "Selected GoPro: $deviceName ($deviceAddress)")
                }
                return
            }
        }
    }

    /**
     * Builds the kind 0 handler for the enable switch; here secondaryState is the enabled flag,
     * not an address.
     */
    constructor(
        bluetoothAdapter: BluetoothAdapter?,
        scope: CoroutineScope,
        showBluetoothDialog: MutableState<Boolean>,
        dataStore: DataStore<Preferences>,
        context: Context,
        enableGoProKey: Preferences.Key<Boolean>,
        isGoProEnabled: MutableState<Boolean>
    ) {
        kind = 0
        target = bluetoothAdapter
        this.scope = scope
        primaryState = showBluetoothDialog
        tertiary = dataStore
        this.context = context
        quaternary = enableGoProKey
        secondaryState = isGoProEnabled
    }

}
