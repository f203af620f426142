/*
 * Builds the GoPro settings list as a function over a LazyListScope. The header row is always
 * present; every item after it appears only while isGoProEnabled is true. All state arrives as
 * shared MutableStates, so reading them in invoke and in the item lambdas lets the list follow
 * their changes. The device rows merge this scan's cameras with the stored ones into one list,
 * which GoProDeviceItem renders row by row by index.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.gopro.GoProModel
import air3.air3xctaddon.settings.DiscoveredGoProInfo
import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * The GoPro settings list: the enable switch, then (when on) the scan button, the cameras found
 * now and before, the selected camera with its options, and "turn off after capture".
 */
class GoProSettingsItems(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val startScan: StartBleScanAction,
    private val toggleGoPro: GoProActionHandler,
    private val isGoProEnabled: MutableState<Boolean>,
    private val isScanning: MutableState<Boolean>,
    private val context: Context,
    private val discoveredDevices: MutableState<List<GoProDevice>>,
    private val persistedDevices: MutableState<List<DiscoveredGoProInfo>>,
    private val refreshTrigger: MutableState<Int>,
    private val selectGoPro: GoProActionHandler,
    private val selectedGoProAddress: MutableState<String?>,
    private val selectedGoProName: MutableState<String?>,
    private val scope: CoroutineScope,
    private val selectedGoProModel: MutableState<String?>,
    private val dataStore: DataStore<Preferences>,
    private val enableGoProKey: Preferences.Key<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        list.item {
            Row(
                Modifier.fillMaxWidth().padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.gopro_configs), style = MaterialTheme.typography.subtitle1)
                // The switch only reports the new value. toggleGoPro decides what happens next,
                // and the switch always shows isGoProEnabled rather than holding a state of its
                // own.
                Switch(checked = isGoProEnabled.value, onCheckedChange = { toggleGoPro(it) })
            }
        }
        // Returning here leaves only the header row while GoPro is disabled.
        if (!isGoProEnabled.value) return
        list.item {
            // Disabled while a scan runs, so a second scan cannot be started from this button.
            Button(onClick = startScan, enabled = !isScanning.value, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(if (isScanning.value) R.string.scanning else R.string.scan_for_gopro))
            }
        }
        list.item { GoProDevicesListItem(context, discoveredDevices, persistedDevices)(this) }
        // Cameras found by this scan first, then the ones seen before.
        val devices: MutableList<GoProDevice?> = (discoveredDevices.value + persistedDevices.value.map {
            // Each stored entry becomes a GoProDevice with null as its first field and 0 as its
            // fourth. Its model name is matched against GoProModel entry names, and a name with no
            // match becomes UNKNOWN.
            GoProDevice(null, it.name, it.address, 0, GoProModel.entries.firstOrNull { m -> m.name == it.model } ?: GoProModel.UNKNOWN)
        }).distinctBy { it.address }.toMutableList()
        val deviceItem = GoProDeviceItem(devices, discoveredDevices, refreshTrigger, context, bluetoothAdapter, { selectGoPro(it) }, selectedGoProAddress)
        // devices is built before the items, so the row count is fixed for this pass, and each
        // index points into that same list.
        list.items(devices.size) { index -> deviceItem.Content(index) }
        list.item {
            with(SelectedGoProItem(context, selectedGoProName, scope, selectedGoProAddress, selectedGoProModel, dataStore, enableGoProKey)) { invoke() }
        }
        list.item { GoProDelaySettingsItem(isGoProEnabled, context)(this) }
    }
}
